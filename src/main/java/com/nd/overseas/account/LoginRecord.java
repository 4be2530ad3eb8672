package com.nd.overseas.account;

import com.nd.overseas.third.login.entity.Platform;

/**
 * One entry of the login history. The password it gives back is the auto-login sign the server
 * issued, never the typed password.
 */
public class LoginRecord {
    private final String userName;
    private String autoLoginSign;
    private String uin;
    private String nickName;
    private int thirdPlatformType = -1;
    private int loginType;
    private int loginCount;
    private long lastLoginTime;
    boolean commonLogin;

    public LoginRecord(String userName, String autoLoginSign) {
        this.userName = userName;
        this.autoLoginSign = autoLoginSign;
    }

    public String getAccountName() {
        return userName;
    }

    public String getPassword() {
        return autoLoginSign;
    }

    public void setAutoLoginSign(String autoLoginSign) {
        this.autoLoginSign = autoLoginSign;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getThirdPlatformType() {
        return thirdPlatformType;
    }

    public void setThirdPlatformType(int thirdPlatformType) {
        this.thirdPlatformType = thirdPlatformType;
    }

    /** The platform's name for a third-party login, else null. */
    public String getPlatformName() {
        Platform platform = Platform.getPlatform(thirdPlatformType);
        return platform == null ? null : platform.getName();
    }

    /** 0 guest, 1 account, 2 third platform. */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /** The most used record of the history (set by LoginRecordManager when it reads the list). */
    public boolean isCommonLogin() {
        return commonLogin;
    }
}
