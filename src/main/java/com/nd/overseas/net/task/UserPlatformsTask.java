/*
 * Fetches a user's third-platform bindings into the SDK's shared NdUserInfo. send stores the user
 * name for buildParams; parseResponse reads the Bound and Unbound arrays, clears the user's two
 * lists and refills them through toInfo before reporting, so each successful response overwrites
 * what an earlier one loaded.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the third platforms bound to the user ("Bound": [{thirdType, thirdId, addTime}]) and
 * those that could still be bound ("Unbound": [{thirdType}]) into the logged-in user.
 */
public class UserPlatformsTask extends RequestTask<Void> {

    private String userName;

    public UserPlatformsTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String userName) {
        this.userName = userName;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 23;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("UserName", userName);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        try {
            // Both arrays are parsed before the lists are cleared, so a missing or malformed field
            // returns false with the old lists intact and no callback.
            JSONArray bound = new JSONArray(result.getString("Bound"));
            JSONArray unbound = new JSONArray(result.getString("Unbound"));
            // With no logged-in user the response is parsed but discarded, and code 0 is still
            // reported.
            if (user != null) {
                user.cleanHasBindPlatform();
                user.cleanUnBindPlatform();
                // An entry that is not an object throws here after the clear, leaving the lists
                // partly filled and returning false.
                for (int i = 0; i < bound.length(); i++) {
                    user.getHasBindPlatformList().add(toInfo(bound.getJSONObject(i), 1));
                }
                for (int i = 0; i < unbound.length(); i++) {
                    user.getUnBindPlatformList().add(toInfo(unbound.getJSONObject(i), 0));
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Code 0 is sent whatever result.getCode() holds.
        notifyResult(result, 0, null);
        return true;
    }

    private static PlatformBindInfo toInfo(JSONObject item, int isBind) {
        PlatformBindInfo info = new PlatformBindInfo();
        info.setIsBind(isBind);
        // A missing thirdType becomes -1; a missing thirdId or addTime takes optString's default.
        info.setThirdType(item.optInt("thirdType", -1));
        info.setThirdId(item.optString("thirdId"));
        info.setAddTime(item.optString("addTime"));
        return info;
    }
}
