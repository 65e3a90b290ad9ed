/*
 * Runs ChargeManager.startCharge end to end under Robolectric against ChannelPay and a local
 * PayCheckServer. Before each test, the server starts on a free port, the pay.verify.url property
 * is pointed at it, and the app is relaunched with new singletons. ChannelPay answers unpaid
 * unless a test sets answerPaid. The tests cover a paid order that is verified and handed to Lua,
 * an unpaid one that is never verified, a forged success callback, an unreachable server, and an
 * order with no id.
 */
package app.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pay.channel.ChannelPay;
import verify.PayCheckServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * The paid test expects id 7 to reach the channel as the product id and price_num 6 as 600
     * fen.
     */
    private static final String ORDER = "{\"id\":7,\"name\":\"gems\",\"price_num\":\"6\",\"input_num\":\"60\"}";
    private HttpServer server;

    @Before
    public void startVerifyServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        server = PayCheckServer.start(0);
        System.setProperty("pay.verify.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/verify/PayCheckServlet");
        Launch.start();
    }

    @After
    public void stopVerifyServer() {
        // answerPaid is static, so it is reset here to keep a paid answer from leaking into the
        // next test.
        ChannelPay.answerPaid = false;
        server.stop(0);
    }

    @Test
    public void paidOrderIsVerifiedAndHandedToTheGame() throws Exception {
        ChannelPay.answerPaid = true;
        ChargeManager.getInstance().startCharge(ORDER);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        // await keeps running the main looper until the progress dialog is gone and Lua has been
        // told about item 7.
        Launch.await(() -> !dialog.isShowing() && Launch.printed().contains("lua: onPaySuccess(7)"));
        assertTrue(Launch.printed().contains("ChannelPay: app 7 600 fen"));
        // orderJson back at null shows the manager dropped the finished order.
        assertNull(ChargeManager.getInstance().orderJson);
    }

    @Test
    public void unpaidOrderIsNotVerified() throws Exception {
        ChargeManager.getInstance().startCharge(ORDER);

        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Launch.printed().contains("verify:"));
    }

    @Test
    public void orderTheChannelDidNotTakeIsNotGranted() throws Exception {
        ChargeManager.getInstance().startCharge(ORDER);
        // Reports success for an order id the channel never took, so PayCheckServer answers 2 for
        // it.
        new ChargeCallback(ChargeManager.getInstance()).payResult(0, 0, "", "forged", "");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Launch.await(() -> !dialog.isShowing());
        assertTrue(Launch.printed().contains("\"orderId\":\"forged\""));
        assertFalse(Launch.printed().contains("lua:"));
        // After a failed verification the pending order is kept and Lua is never called.
        assertNotNull(ChargeManager.getInstance().orderJson);
    }

    @Test
    public void unreachableVerifyServerShowsTheNetworkToast() throws Exception {
        int port;
        // Binding a socket and closing it gives a port that is very likely free, so the verify
        // request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("pay.verify.url", "http://127.0.0.1:" + port + "/verify/PayCheckServlet");
        ChannelPay.answerPaid = true;
        ChargeManager.getInstance().startCharge(ORDER);

        Launch.await(() -> "网络连接异常!请联系客服QQ解决!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderWithoutIdIsNotCharged() throws Exception {
        ChannelPay.answerPaid = true;
        // The same order without id: no progress dialog appears and nothing reaches the channel.
        ChargeManager.getInstance().startCharge("{\"name\":\"gems\",\"price_num\":\"6\",\"input_num\":\"60\"}");

        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Launch.printed().contains("ChannelPay:"));
    }
}
