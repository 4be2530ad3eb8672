/*
 * send stores the user name and password and calls sendRequest, and buildParams sends them as
 * UserName and Password under type 14. The reply is handled by UserLoginTask, since parseResponse
 * is not overridden.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Registers an account and logs it in.
 */
public class RegisterTask extends UserLoginTask<Void> {

    private String userName;
    private String password;

    public RegisterTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 14;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        // Both go as given, with no check for null or empty here.
        reqData.put("UserName", userName);
        reqData.put("Password", password);
        return reqData;
    }
}
