/*
 * User center screen contract: logout and account-switch actions, refreshing user and bind state,
 * and lookups of the bind flag, email, current Platform, and a Platform's name and type.
 */
package com.nd.overseas.ui.callback;

import com.nd.overseas.third.login.entity.Platform;

public interface UserCenterView {

    void onLogout();

    void setBindStatus(int binded);

    void onSwitchAccount();

    void refreshUserInfo();

    boolean isBound();

    Platform getPlatform();

    void refreshBindState();

    String getEmail();

    String getPlatformName(Platform platform);

    int getPlatformType(Platform platform);
}
