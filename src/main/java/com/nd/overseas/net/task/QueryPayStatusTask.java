/*
 * send stores the order id and calls sendRequest, and the id goes out as OrderSerial. The reply's
 * OrderSerial, Status and full JSON come back in one PayResponse with code 0.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.model.PayResponse;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reads the status of an order (3 = paid).
 */
public class QueryPayStatusTask extends RequestTask<PayResponse> {

    private String orderId;

    public QueryPayStatusTask(Context context, NdCallbackListener<PayResponse> callback) {
        super(context, callback);
    }

    public int send(String orderId) {
        this.orderId = orderId;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 44;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        // Sent under OrderSerial, the same key the reply uses for the serial.
        reqData.put("OrderSerial", orderId);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // A missing Status reads as 0, and the full JSON keeps any other fields of the reply for
        // the caller.
        notifyResult(result, 0, new PayResponse(result.getString("OrderSerial"), result.getInt("Status", 0), result.getJson().toString()));
        return true;
    }
}
