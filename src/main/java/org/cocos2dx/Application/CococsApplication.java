/*
 * Keeps the running Application in a static field from onCreate, so static helpers can reach
 * system services and screen metrics without a Context. It also works out how many screen pixels
 * one unit of the 960 x 640 design resolution takes. Every helper needs onCreate to have run
 * first.
 */
package org.cocos2dx.Application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CococsApplication extends Application {
    /** 游戏设计分辨率 */
    private static final float DESIGN_WIDTH = 960.0f;
    private static final float DESIGN_HEIGHT = 640.0f;
    private static CococsApplication instance = null;
    /** 玩家名称，由游戏设置 */
    public static String userName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns false, not an error, when there is no active network, and true only when the active
     * one reports connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getDisplayWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * An int divided by a float keeps the fraction: a 1920-pixel-wide screen gives 1920 / 960 =
     * 2.0 pixels per design unit, and 1280 gives about 1.33.
     */
    public static float getAdpterWidth() {
        return getDisplayWidth() / DESIGN_WIDTH;
    }

    public static float getAdpterHeight() {
        return getDisplayHeight() / DESIGN_HEIGHT;
    }
}
