/*
 * send stores startId and calls sendRequest, and buildParams sends it as StartId. parseResponse
 * parses the reply's List as a JSON array for the callback.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import org.json.JSONArray;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Lists the sub accounts of the logged-in user from startId on.
 */
public class SubAccountsTask extends RequestTask<JSONArray> {

    /**
     * Sent as given, null included, since buildParams does no conversion.
     */
    private String startId;

    public SubAccountsTask(Context context, NdCallbackListener<JSONArray> callback) {
        super(context, callback);
    }

    public int send(String startId) {
        this.startId = startId;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 33;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("StartId", startId);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        try {
            // A List that is absent or not a JSON array makes this return false without notifying;
            // an empty array "[]" is passed on as an empty JSONArray.
            notifyResult(result, 0, new JSONArray(result.getString("List")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
