/*
 * Starts a purchase from a JSON order string and later reports its success to the game.
 * startCharge keeps the parsed order in orderJson, builds a local order id and asks ChannelPay to
 * charge. ChargeCallback and VerifyTask then lead to notifyPaySuccess, which posts the item id to
 * the activity handler and clears orderJson. Only one order is tracked at a time, so a new
 * startCharge replaces the previous one.
 */
package app.pay;

import android.os.Message;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.xiaoao.pay.util.PubUtils;

import org.cocos2dx.Application.CococsApplication;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import pay.channel.ChannelPay;

public final class ChargeManager {
    private static  ChargeManager instance = null;
    private String orderId = "";
    protected static final PayVerifier verifier = null;
    JSONObject orderJson = null;

    public static ChargeManager getInstance() {
        if (instance == null) {
            instance = new ChargeManager();
        }
        return instance;
    }

    public final void startCharge(String order) {
        System.out.println("------------------------" + order);
        // For example, user "bob" at 1700000000000 ms gives "bob1700000000000".
        orderId = CococsApplication.userName + System.currentTimeMillis();
        try {
            orderJson = new JSONObject(order);
            String id = orderJson.getString("id");
            // price_num is multiplied by 100 for the channel, so "6" becomes 600. A non-numeric
            // value throws, is caught below, and no request is sent.
            ChannelPay.requestPay(PubUtils.getAppID(AppActivity.context), Integer.parseInt(orderJson.getString("price_num")) * 100, orderJson.getString("id"), orderId, "", id, "", new ChargeCallback(this));
            TDGAVirtualCurrency.onChargeRequest(orderId, orderJson.getString("name"), Integer.parseInt(orderJson.getString("price_num")), "CNY", Integer.parseInt(orderJson.getString("input_num")), "电信");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyPaySuccess() throws JSONException {
        Message msg = AppActivity.context.getHandler().obtainMessage();
        msg.obj = orderJson.getInt("id");
        // 5: item purchase succeeded
        msg.what = 5;
        AppActivity.context.getHandler().sendMessage(msg);
        // Clearing ends the order; calling again before the next startCharge throws at the getInt
        // above.
        orderJson = null;
        TDGAVirtualCurrency.onChargeSuccess(orderId);

    }
}
