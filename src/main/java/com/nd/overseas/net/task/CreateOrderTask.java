/*
 * Sends the product id, extInfo and quantity. It then turns the reply's ChannelList JSON array
 * into OrderItem objects, each built from a channel name and its optional countries array. These
 * are reported with the reply's Type in an OrderListResponse.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.http.model.OrderItem;
import com.nd.overseas.http.model.OrderListResponse;
import org.json.JSONArray;
import java.util.ArrayList;
import java.util.List;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Asks which pay channels serve a product (type 1: let the user choose, 0: take the first).
 */
public class CreateOrderTask extends RequestTask<OrderListResponse> {

    private final String productId;
    private final String extInfo;
    /**
     * Sent as its decimal text, e.g. 3 becomes "3".
     */
    private final int quantity;

    public CreateOrderTask(Context context, String productId, String extInfo, int quantity, NdCallbackListener<OrderListResponse> callback) {
        super(context, callback);
        this.productId = productId;
        this.extInfo = extInfo;
        this.quantity = quantity;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 40;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ProductId", productId);
        reqData.put("ExtInfo", extInfo);
        reqData.put("Quantity", String.valueOf(quantity));
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        try {
            List<OrderItem> channels = new ArrayList<OrderItem>();
            // Any exception while parsing, such as an element without a "channel" string, ends in
            // false, and this method gives the callback no result.
            JSONArray list = new JSONArray(result.getString("ChannelList"));
            for (int i = 0; i < list.length(); i++) {
                // optJSONArray gives null when "countries" is absent, so such a channel still
                // becomes an item.
                channels.add(new OrderItem(list.getJSONObject(i).getString("channel"), list.getJSONObject(i).optJSONArray("countries")));
            }
            // A missing Type reads as 0.
            notifyResult(result, 0, new OrderListResponse(result.getInt("Type", 0), channels));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
