package com.nd.overseas.third.login.entity;

/**
 * A login choice: the platform to sign in with and a detail text for the analytics of its
 * failure.
 */
public class ThirdLoginInfo {

    private final Platform platform;

    public ThirdLoginInfo(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getDetail() {
        return "{\"platform\":\"" + platform.getName() + "\",\"code\":" + platform.getCode() + "}";
    }
}
