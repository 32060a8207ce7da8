package com.talvadex.sdk.callback;

/**
 * thirdPay gets an error text; torvidorPay takes no arguments.
 */
public interface ThirdPayCallback {

    /**
     * 第三方支付回调
     * @param error
     */
    void thirdPay(String error);

    /**
     * 支付
     */
    void torvidorPay();
}
