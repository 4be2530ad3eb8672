/*
 * Requests the platform list with no parameters. This parseResponse and ConfigTask both turn the
 * ThirdPlatforms text into Platform values through the static parsePlatforms, which maps each code
 * with Platform.getPlatform.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the third platforms the server offers for login into the server config.
 */
public class ThirdPlatformsTask extends RequestTask<Void> {

    public ThirdPlatformsTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 5;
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
        List<Platform> platforms = parsePlatforms(result.getString("ThirdPlatforms"));
        // A null list means the text was not a JSON array of integers; the reply then counts as
        // failed and the stored list is left unchanged.
        if (platforms == null) {
            return false;
        }
        // An empty array gives an empty list, which is stored; only null is rejected.
        NdInternalSdk.getInstance().getSessionState().thirdPlatforms = platforms;
        notifyResult(result, 0, null);
        return true;
    }

    /**
     * The platforms of a JSON array of platform codes, unknown codes left out; null when the
     * text is not such an array.
     */
    static List<Platform> parsePlatforms(String codes) {
        try {
            JSONArray array = new JSONArray(codes);
            List<Platform> platforms = new ArrayList<Platform>();
            for (int i = 0; i < array.length(); i++) {
                // getInt throws for an element that is not a number, so one bad element makes the
                // whole result null rather than being skipped.
                Platform platform = Platform.getPlatform(array.getInt(i));
                // NONE is dropped as well as null; duplicate codes are kept twice, since nothing
                // removes them.
                if (platform != null && platform != Platform.NONE) {
                    platforms.add(platform);
                }
            }
            return platforms;
        } catch (Exception e) {
            return null;
        }
    }
}
