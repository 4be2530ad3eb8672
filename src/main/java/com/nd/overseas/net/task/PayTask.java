/*
 * send stores the pay info, extInfo, charset and channel, then calls sendRequest, and buildParams
 * copies the pay info's fields and the three strings into the request map. parseResponse requires
 * ChargeData, stores the reply's OrderSerial back into the same NdPayInfo object and passes the
 * charge data string to the callback. GooglePlayPayTask and ProductListPayTask override only
 * getType, so they share all of this.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

/**
 * Creates an order on the server for a channel. The reply carries the charge data (JSON, handed to
 * the pay library) and the server's order serial, which is kept in the pay info for the status
 * queries.
 */
public class PayTask extends RequestTask<String> {

    /**
     * Must be set by send before the request is built, since buildParams dereferences it without a
     * check.
     */
    private NdPayInfo payInfo;
    private String extInfo;
    private String charset;
    private String paychannel;

    public PayTask(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    /**
     * paychannel may be null, as GooglePlayPayTask passes it; the map then holds null for
     * PayChannel.
     */
    public int send(NdPayInfo payInfo, String extInfo, String charset, String paychannel) {
        this.payInfo = payInfo;
        this.extInfo = extInfo;
        this.charset = charset;
        this.paychannel = paychannel;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 41;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("CooOrderSerial", payInfo.getCooOrderSerial());
        reqData.put("ProductId", payInfo.getProductId());
        reqData.put("ProductName", payInfo.getProductName());
        // Numeric values go as their String.valueOf text.
        reqData.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        reqData.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        reqData.put("ProductAmount", String.valueOf(payInfo.getProductAmount()));
        reqData.put("ProductList", payInfo.getProductList());
        reqData.put("ServerId", payInfo.getServerId());
        reqData.put("RoleId", payInfo.getRoleId());
        reqData.put("PayDescription", payInfo.getPayDescription());
        reqData.put("Region", payInfo.getRegion());
        reqData.put("Currency", payInfo.getCurrency());
        reqData.put("CustomData", payInfo.getCustomData());
        reqData.put("ExtInfo", extInfo);
        reqData.put("Charset", charset);
        reqData.put("PayChannel", paychannel);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        String chargeData = result.getString("ChargeData");
        // Without ChargeData the reply counts as failed, and the order serial is not stored.
        if (chargeData == null) {
            return false;
        }
        // Stored before notifyResult, so a callback that reads the pay info already finds the
        // server's serial.
        payInfo.setNdOrderSerial(result.getString("OrderSerial"));
        notifyResult(result, 0, chargeData);
        return true;
    }
}
