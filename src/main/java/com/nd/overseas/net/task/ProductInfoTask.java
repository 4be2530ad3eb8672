/*
 * Same flow as ProductDetailTask with four inputs. send stores queryType, param, extInfo and
 * extra, and buildParams maps them to QueryType, Param, ExtInfo and Extra. parseResponse hands the
 * full reply JSON to the callback.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.model.PayResponse;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Queries product information; the reply's JSON is the response content.
 */
public class ProductInfoTask extends RequestTask<PayResponse> {

    private int queryType;
    private String param;
    private String extInfo;
    private String extra;

    public ProductInfoTask(Context context, NdCallbackListener<PayResponse> callback) {
        super(context, callback);
    }

    public int send(int queryType, String param, String extInfo, String extra) {
        this.queryType = queryType;
        this.param = param;
        this.extInfo = extInfo;
        this.extra = extra;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 46;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        // The int goes as decimal text, e.g. 2 becomes "2"; the strings go as given, null
        // included.
        reqData.put("QueryType", String.valueOf(queryType));
        reqData.put("Param", param);
        reqData.put("ExtInfo", extInfo);
        reqData.put("Extra", extra);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // Serial null and status 0 are fixed here; the caller reads the JSON text for the product
        // data.
        notifyResult(result, 0, new PayResponse(null, 0, result.getJson().toString()));
        return true;
    }
}
