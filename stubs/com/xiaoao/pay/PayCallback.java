// Stand-in for the pay SDK's callback interface (the SDK is not to be had here).
package com.xiaoao.pay;

public interface PayCallback {
    void payCardResult(String code, String info, int status, int result, String extra);

    void payResult(int requestCode, int resultCode, String info, String orderId, String extra);
}
