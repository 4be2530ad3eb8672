/*
 * Receives the Bundle answer of Pay's extraAction calls and order notices.
 */
package com.nd.paysdk;

import android.os.Bundle;

public interface IExtraActionCallBack {
    void onResult(Bundle extraResults);
}
