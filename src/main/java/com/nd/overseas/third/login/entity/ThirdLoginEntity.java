package com.nd.overseas.third.login.entity;

/**
 * One entry of the third-party login list.
 */
public class ThirdLoginEntity extends ThirdLoginInfo {

    public ThirdLoginEntity(Platform platform) {
        super(platform);
    }
}
