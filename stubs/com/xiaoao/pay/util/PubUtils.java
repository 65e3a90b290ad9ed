// Stand-in for the pay SDK's PubUtils: reads the ids from the app manifest's meta-data.
package com.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PubUtils {
    public static String getGameID(Context context) {
        return metaData(context, "GAME_ID");
    }

    public static String getAppID(Context context) {
        return metaData(context, "APP_ID");
    }

    private static String metaData(Context context, String name) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
