package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

/**
 * A login platform entry: one the SDK signs in with itself, or one the game adds with its own
 * login (the callback).
 */
public class ExtendPlatform {

    private String name;
    private int iconId;
    private boolean showInList;
    private ExtendLoginCallback loginCallback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The icon resource id.
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isShowInList() {
        return showInList;
    }

    public void setShowInList(boolean showInList) {
        this.showInList = showInList;
    }

    public void setLoginCallback(ExtendLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The SDK platform of this name; NONE for one the game added.
     */
    public Platform getPlatform() {
        Platform platform = Platform.getPlatform(name);
        return platform == null ? Platform.NONE : platform;
    }
}
