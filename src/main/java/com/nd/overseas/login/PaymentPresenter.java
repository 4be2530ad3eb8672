/*
 * Checks the payment form in PaymentView for the selected channel and starts a charge through
 * PaymentFacade.payWithChannel, forwarding the outcome to the PayCallBack given at construction.
 * Each channel id the code checks has its own required fields, which buildExtInfo then packs into
 * one string. With no channel selected, only a tip toast is shown.
 */
package com.nd.overseas.login;

import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.core.PaymentFacade;
import com.nd.overseas.mvp.view.contract.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.ui.callback.ProgressView;
import com.nd.overseas.util.InputUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * 支付界面Presenter
 */
public class PaymentPresenter extends BaseLoginPresenter implements ProgressView {

    private PaymentView view;
    private NdPayInfo payInfo;
    private PayCallBack payCallback;

    public PaymentPresenter(PaymentView view, NdPayInfo payInfo, PayCallBack payCallBack) {

        this.view = view;
        this.payInfo = payInfo;
        this.payCallback = payCallBack;
    }

    /**
     * Packs channel fields as key|value pairs joined by ";": the country channel with country AA
     * and way BB gives "country|AA;paymethod|BB"; the email channel gives "email|" plus the
     * trimmed email; any other channel gives "".
     */
    private String buildExtInfo() {
        String extInfo = "";
        if ("adyen_web".equals(view.getCurrentPayment())) {
            extInfo += "email|" + view.getEmail().trim();
        } else if ("codapay".equals(view.getCurrentPayment())) {
            extInfo = "country|" + view.getCountryCode() + ";"
                    + "paymethod|" + view.getPaywayCode();
            Log.d("pay", "extInfo=" + extInfo);
        }

        return extInfo;
    }

    @Override
    public void pay() {
        // Checks run in order, country before pay way and empty email before format, and the first
        // failure shows its tip and stops.
        if (!TextUtils.isEmpty(view.getCurrentPayment())) {
            if ("codapay".equals(view.getCurrentPayment())) {
                if (TextUtils.isEmpty(view.getCountryCode())) {
                    NdToast.showToast(view.getActivityContext(),
                            view.getActivityContext().getString(Res.string.nd_payment_select_country_tips));
                    return;
                } else if (TextUtils.isEmpty(view.getPaywayCode())) {
                    NdToast.showToast(view.getActivityContext(),
                            view.getActivityContext().getString(Res.string.nd_payment_select_payment_way_tips));
                    return;
                }
            }
            if ("adyen_web".equals(view.getCurrentPayment())) {
                // Emptiness is tested on the trimmed email, while isValidEmail gets the text as
                // typed.
                if (TextUtils.isEmpty(view.getEmail().trim())) {
                    NdToast.showToast(view.getActivityContext(),
                            view.getActivityContext().getString(Res.string.nd_payment_input_email_tips));
                    return;
                } else if (!InputUtil.isValidEmail(view.getEmail())) {
                    NdToast.showToast(view.getActivityContext(),
                            view.getActivityContext().getString(Res.string.nd_payment_input_valid_email_tips));
                    return;
                }
            }

            // The local payCallback shadows the field, so the wrapper reaches the constructor's
            // callback through PaymentPresenter.this.
            PayCallBack payCallback = new PayCallBack() {

                @Override
                public void onComplete(ChargeInfo chargeInfo, PayState payState, int payType, String msg) {
                    PaymentPresenter.this.payCallback.onComplete(chargeInfo, payState, payType, msg);
                }
            };

            NdCallbackListener<String> callbackListener = new NdCallbackListener<String>() {

                @Override
                public void callback(int status, String data) {

                }
            };

            // The dialog closes only after every check has passed, just before the request starts.
            view.closeDialog();
            PaymentFacade.payWithChannel(view.getActivityContext(), view.getCurrentPayment(), buildExtInfo(),
                    payInfo, payCallback, callbackListener);

        } else {
            NdToast.showToast(view.getActivityContext(),
                    view.getActivityContext().getString(Res.string.nd_payment_select_method_tips));
        }
    }
}
