/*
 * Receives the union device id during init completion and asks the channel implementation for a
 * device token, through UnionGameSDK.sendMessage with the configured token action and an empty
 * Bundle. It carries the init outcome (code, message, data) so the last step of the chain can
 * deliver it to the game's callback.
 */
package com.nd.union.sdkmanager;

import android.content.Context;
import android.os.Bundle;

import com.nd.device.DeviceCallback;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

class DeviceTokenCallback implements DeviceCallback {
    final GameSdkManager manager;
    final Context context;
    final String tokenAction;
    final UnionCallback target;
    /**
     * The init result fields are only carried along; UploadDeviceTokenCallback replays them
     * unchanged to target after the upload finishes.
     */
    final String message;
    final int code;
    final Void data;

    DeviceTokenCallback(GameSdkManager manager, Context context, String tokenAction, UnionCallback target, String message, int code, Void data) {
        this.manager = manager;
        this.context = context;
        this.tokenAction = tokenAction;
        this.target = target;
        this.message = message;
        this.code = code;
        this.data = data;
    }

    @Override
    public void onResult(final String deviceId) {
        //获取deviceToken
        UnionGameSDK.sendMessage(context, tokenAction, new Bundle(), new DeviceTokenRequestCallback(this, deviceId));
    }
}
