/*
 * STAND-IN for the outside pay channels other than Google Play (codapay, adyen_web, mycard, paypal,
 * razer): their SDKs are payment services this build cannot have. It takes the pay call and answers
 * unpaid, as a channel does when the user leaves without paying.
 */
package com.nd.standin;

import android.content.Context;

public final class ChannelPay {
    public interface Result {
        void onResult(boolean paid, String message);
    }

    public static void pay(Context context, String channel, String payParams, Result result) {
        result.onResult(false, "unpaid: channel " + channel + " has no payment service here");
    }
}
