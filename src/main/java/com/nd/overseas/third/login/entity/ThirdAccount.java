package com.nd.overseas.third.login.entity;

/**
 * A third-party account: the platform and the open id it signed in with.
 */
public class ThirdAccount {

    private final Platform platform;
    private final String openId;

    public ThirdAccount(Platform platform, String openId) {
        this.platform = platform;
        this.openId = openId;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getOpenId() {
        return openId;
    }
}
