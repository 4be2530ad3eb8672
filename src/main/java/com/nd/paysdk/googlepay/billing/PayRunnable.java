/*
 * Carries a pay request's context and charge data onto the UI thread, where run hands them to
 * GooglePayManager.payInternal.
 */
package com.nd.paysdk.googlepay.billing;

import android.content.Context;

import com.nd.paysdk.model.ChargeData;

final class PayRunnable implements Runnable {
    final Context context;
    final ChargeData chargeData;

    PayRunnable(Context context, ChargeData chargeData) {
        this.context = context;
        this.chargeData = chargeData;
    }

    @Override
    public final void run() {
        GooglePayManager.payInternal(context, chargeData);
    }
}
