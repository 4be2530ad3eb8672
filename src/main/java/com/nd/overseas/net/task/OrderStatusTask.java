/*
 * Sends an empty request and reports the reply's OrderSerial and Status in an OrderStatusResponse
 * with code 0. The order is not named in the request, unlike QueryPayStatusTask, which sends an
 * OrderSerial.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.model.OrderStatusResponse;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reads the status of the logged-in user's latest order (3 = paid).
 */
public class OrderStatusTask extends RequestTask<OrderStatusResponse> {

    public OrderStatusTask(Context context, NdCallbackListener<OrderStatusResponse> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 45;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // A reply without Status gives 0; OrderSerial is passed as read, with no null check.
        notifyResult(result, 0, new OrderStatusResponse(result.getString("OrderSerial"), result.getInt("Status", 0)));
        return true;
    }
}
