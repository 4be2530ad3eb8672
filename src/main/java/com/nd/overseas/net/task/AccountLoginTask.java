/*
 * Stores the five login values given to send and then sends the request. buildParams turns them
 * into the request's flat parameters, and handling of the reply is left to UserLoginTask.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Logs in with a user name and a password, or with the record's auto-login sign (autoSign).
 */
public class AccountLoginTask extends UserLoginTask<Void> {

    private String uid;
    private String userName;
    private String password;
    private boolean autoSign;
    private boolean remember;

    public AccountLoginTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * The values are kept in fields that buildParams reads, so an instance always holds the values
     * of its last send.
     */
    public void send(String uid, String userName, String password, boolean autoSign, boolean remember) {
        this.uid = uid;
        this.userName = userName;
        this.password = password;
        this.autoSign = autoSign;
        this.remember = remember;
        sendRequest();
    }

    @Override
    protected short getType() {
        return 13;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Uid", uid);
        reqData.put("UserName", userName);
        reqData.put("Password", password);
        // The flags travel as the strings "1" and "0"; for example, autoSign true and remember
        // false give AutoSign "1" and Remember "0".
        reqData.put("AutoSign", autoSign ? "1" : "0");
        reqData.put("Remember", remember ? "1" : "0");
        return reqData;
    }
}
