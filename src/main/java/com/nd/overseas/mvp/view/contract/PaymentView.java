/*
 * Reads the chosen channel, email, country code and payway code from a payment dialog.
 */
package com.nd.overseas.mvp.view.contract;

/**
 * 支付通道选择界面
 */
public interface PaymentView extends DialogView {

    /**
     * @return 当前选中的支付通道，如 "adyen_web"、"codapay"，未选中为null
     */
    String getCurrentPayment();

    String getEmail();

    String getCountryCode();

    String getPaywayCode();
}
