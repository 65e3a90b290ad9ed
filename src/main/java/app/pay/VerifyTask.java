/*
 * Polls the verification server for PayVerifier. It posts owner.params as JSON up to 120 times,
 * two seconds apart, and stops on a final answer. A body of "1" closes the dialog and reports
 * success through ChargeManager; "2" or "3" only closes the dialog.
 */
package app.pay;

import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.cocos2dx.lua.AppActivity;

final class VerifyTask implements Runnable {
    final PayVerifier owner;

    @Override
    public final void run() {
        try {
            // 120 attempts with 2000 ms sleeps give about four minutes, plus request time.
            for (int i = 0; i < 120; i++) {
                // Each attempt gets a fresh client from HttpClientProvider.
                HttpClient client = HttpClientProvider.getInstance()
                        .createClient();
                HttpPost post = new HttpPost(owner.serverUrl);
                StringEntity postData = new StringEntity(
                        owner.params.toString());
                postData.setContentEncoding("UTF-8");
                postData.setContentType("application/json");
                post.setEntity(postData);
                HttpResponse response = client.execute(post);
                String result = HttpUtils.readResponse(response);
                if (result != null && "1".equals(result)) {
                    owner.dismissDialog();
                    ChargeManager.getInstance().notifyPaySuccess();
                    break;
                } else if (result != null
                        && ("3".equals(result) || "2".equals(result))) {
                    owner.dismissDialog();
                    break;
                }
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            AppActivity.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.context,
                            "网络连接异常!请联系客服QQ解决!", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }

    VerifyTask(PayVerifier payverifier) {
        owner = payverifier;
    }
}
