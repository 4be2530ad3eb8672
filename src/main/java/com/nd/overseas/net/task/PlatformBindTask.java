/*
 * Requests third-party bind info with action type 66 and command 2. send stores the platform type,
 * OAuth params and optional activity extra, and buildParams reads them when RequestTask encodes
 * the packet. parseResponse turns a successful reply into a PlatformBindInfo marked as bound and
 * hands it to notifyResult.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.util.HashMap;

public class PlatformBindTask extends RequestTask<PlatformBindInfo> {

    private int thirdPlatformType;
    private String oauthParams;
    private String activityExtra;

    public PlatformBindTask(Context context, NdCallbackListener<PlatformBindInfo> callback) {
        super(context, callback);
    }

    public int send(int thirdPlatformType, String oauthParams, String activityExtra) {
        this.thirdPlatformType = thirdPlatformType;
        this.oauthParams = oauthParams;
        this.activityExtra = activityExtra;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 66;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        reqData.put("OAuthParams", oauthParams);
        // ActivityExtra is omitted when null, so the server sees no key rather than a null value.
        if (activityExtra != null) {
            reqData.put("ActivityExtra", activityExtra);
        }
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        String thirdId = result.getString("OpenId");
        String activityReceipt = result.getString("ActivityReceipt");
        String addTime = result.getString("AddTime");

        PlatformBindInfo platformBindInfo = new PlatformBindInfo();
        // The bind flag is set to 1 without a check because RequestTask calls parseResponse only
        // for reply code 0. The third type comes from the request argument, not from the reply.
        platformBindInfo.setIsBind(1);
        platformBindInfo.setThirdType(thirdPlatformType);
        platformBindInfo.setThirdId(thirdId);
        platformBindInfo.setAddTime(addTime);
        platformBindInfo.setActivityReceipt(activityReceipt);
        // Reports success with code 0, then returns true so handleResponse does not also report
        // -1.
        notifyResult(result, 0, platformBindInfo);

        return true;
    }

    @Override
    protected int getCommand() {
        return 2;
    }
}
