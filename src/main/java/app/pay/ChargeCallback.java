/*
 * Receives a channel payment result for the order started by ChargeManager. On success it passes
 * the order to PayVerifier for server confirmation, and takes the item id from the owning
 * manager's current orderJson.
 */
package app.pay;

import com.xiaoao.pay.PayCallback;
import com.xiaoao.pay.util.PubUtils;

import org.cocos2dx.Application.CococsApplication;
import org.cocos2dx.lua.AppActivity;

final class ChargeCallback implements PayCallback
{

    @Override
    public final void payCardResult(String code, String info, int status, int result, String extra)
    {
    }

    @Override
    public final void payResult(int requestCode, int resultCode, String info, String orderId, String extra)
    {
        // Only resultCode 0 starts verification; every other code is dropped without notice.
        if(resultCode == 0)
            try
            {
                String gameId = PubUtils.getGameID(AppActivity.context);
                // The user name fills both the imei and privateCode fields. Any exception, such as
                // orderJson already being null, is only printed.
                PayVerifier.getInstance().verifyPayment(gameId, PubUtils.getAppID(AppActivity.context), orderId, "0", "1", CococsApplication.userName, CococsApplication.userName, owner.orderJson.getString("id"));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }

    ChargeCallback(ChargeManager chargemanager)
    {
        owner = chargemanager;
    }

    final ChargeManager owner;
}
