/*
 * Receives a pay call's final outcome: order info, state, code and message.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public interface PayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String message);
}
