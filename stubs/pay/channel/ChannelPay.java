// Stand-in for the channel's billing service: it answers unpaid. Only tests set answerPaid,
// and then it answers paid and remembers the order as paid, for the verify server stand-in.
package pay.channel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.xiaoao.pay.PayCallback;

public final class ChannelPay {
    public static volatile boolean answerPaid = false;
    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    public static void requestPay(String appId, int priceFen, String productId, String orderId,
            String extra, String itemId, String info, PayCallback callback) {
        System.out.println("ChannelPay: " + appId + " " + productId + " " + priceFen + " fen, order " + orderId);
        if (answerPaid) {
            paidOrders.add(orderId);
            callback.payResult(0, 0, "paid", orderId, extra);
        } else {
            callback.payResult(0, 1, "unpaid", orderId, extra);
        }
    }

    public static boolean isPaid(String orderId) {
        return paidOrders.contains(orderId);
    }
}
