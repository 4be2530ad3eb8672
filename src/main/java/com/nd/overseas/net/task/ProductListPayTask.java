package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * PayTask for a pay info with a product list (several products in one order).
 */
public class ProductListPayTask extends PayTask {

    public ProductListPayTask(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    @Override
    protected short getType() {
        return 43;
    }
}
