/*
 * send stores a type, an id and extInfo, and buildParams sends them as Type, Id and ExtInfo.
 * parseResponse returns the reply's whole JSON as text inside a PayResponse.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.model.PayResponse;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Queries one product's details; the reply's JSON is the response content.
 */
public class ProductDetailTask extends RequestTask<PayResponse> {

    private int type;
    private String id;
    private String extInfo;

    public ProductDetailTask(Context context, NdCallbackListener<PayResponse> callback) {
        super(context, callback);
    }

    /**
     * The fields are assigned before sendRequest is called because buildParams reads them rather
     * than taking arguments.
     */
    public int send(int type, String id, String extInfo) {
        this.type = type;
        this.id = id;
        this.extInfo = extInfo;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 47;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Type", String.valueOf(type));
        reqData.put("Id", id);
        reqData.put("ExtInfo", extInfo);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // The PayResponse has no order serial and status 0; only its content, the full reply JSON,
        // carries data.
        notifyResult(result, 0, new PayResponse(null, 0, result.getJson().toString()));
        return true;
    }
}
