// Stand-in for the analytics SDK: prints each event.
package com.tendcloud.tenddata;

/**
 * Unlike the real SDK, sends nothing and pairs no orders.
 */
public final class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        System.out.println("analytics: charge request " + orderId + " " + iapId + " " + currencyAmount
                + " " + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        System.out.println("analytics: charge success " + orderId);
    }
}
