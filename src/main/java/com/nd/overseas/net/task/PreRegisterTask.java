/*
 * Sends an empty request and wraps the reply's UserName and Password in a PreAccount for the
 * callback, with code 0; execute needs no arguments.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.service.model.PreAccount;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Asks the server for a free user name and a password to register with.
 */
public class PreRegisterTask extends RequestTask<PreAccount> {

    public PreRegisterTask(Context context, NdCallbackListener<PreAccount> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 15;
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
        // Both values are passed as read; parseResponse does not check for missing keys and always
        // returns true.
        notifyResult(result, 0, new PreAccount(result.getString("UserName"), result.getString("Password")));
        return true;
    }
}
