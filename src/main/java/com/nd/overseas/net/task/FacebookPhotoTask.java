/*
 * send stores the comma-separated open ids and calls sendRequest. buildParams sends them as
 * ThirdPhotoInfo, and parseResponse parses the reply's List as a JSON array and hands it to the
 * callback. getCommand returns 0 here, while every other task in this package that overrides it
 * returns 1.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import org.json.JSONArray;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reads the photo URLs cached for the given open ids (comma separated): [{"openId", "photoUrl"}].
 */
public class FacebookPhotoTask extends RequestTask<JSONArray> {

    private String thirdPhotoInfo;

    public FacebookPhotoTask(Context context, NdCallbackListener<JSONArray> callback) {
        super(context, callback);
    }

    public int send(String thirdPhotoInfo) {
        this.thirdPhotoInfo = thirdPhotoInfo;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 103;
    }

    @Override
    protected int getCommand() {
        return 0;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdPhotoInfo", thirdPhotoInfo);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        try {
            // If List is absent or not a JSON array, the exception is caught and false is returned
            // without notifying.
            notifyResult(result, 0, new JSONArray(result.getString("List")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
