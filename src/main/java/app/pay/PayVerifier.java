/*
 * Confirms a payment with a server. verifyPayment stores the order fields in the shared params
 * object, shows a progress dialog and starts a VerifyTask thread. That thread posts params to
 * serverUrl and closes the dialog through dismissDialog. There is one instance and one params
 * object, so a second call overwrites the fields that a running task sends.
 */
package app.pay;

import android.app.ProgressDialog;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayVerifier {
    private static  PayVerifier instance = null;
    /**
     * The system property pay.verify.url, when set, replaces the default endpoint.
     */
    final String serverUrl = System.getProperty("pay.verify.url",
            "http://203.0.113.10:8080/verify/PayCheckServlet");
    JSONObject params = null;
    private ProgressDialog progressDialog;
    /**
     * 处理用户在购买时的循环线程。
     */
    private Thread worker = null;

    PayVerifier() {
        progressDialog = null;
        worker = null;
        params = new JSONObject();
    }

    public static PayVerifier getInstance() {
        if (instance == null) {
            instance = new PayVerifier();
        }
        return instance;
    }

    public final void verifyPayment(String gameCode, String channel,
            String orderId, String payType, String flag, String imei,
            String privateCode, String itemName) throws JSONException {
        params.put("gameId", gameCode);
        params.put("channel", channel);
        params.put("orderId", orderId);
        params.put("payType", payType);
        params.put("flag", flag);
        params.put("imei", imei);
        params.put("privateCode", privateCode);
        params.put("itemName", itemName);
        if (progressDialog == null) {
            // The dialog is indeterminate and not cancelable, so the user waits until the task
            // dismisses it.
            progressDialog = ProgressDialog.show(AppActivity.context,
                    "请稍等", "正在校验是否支付成功", true, false);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.setTitle("请稍等");
                progressDialog.setMessage("正在校验是否支付成功");

            }
        }

        progressDialog.show();
        // Each call starts a new thread; an earlier worker keeps running.
        worker = new Thread(new VerifyTask(this));
        worker.start();

    }

    public final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
