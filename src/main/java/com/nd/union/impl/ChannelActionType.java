/*
 * Defines string keys for extra channel actions on top of those inherited from UnionActionType. As
 * interface fields they are implicitly public, static and final, so callers and implementers can
 * use them without an instance.
 */
package com.nd.union.impl;

import com.nd.union.model.UnionActionType;

public interface ChannelActionType extends UnionActionType {

    /**
     * Each value equals its constant name with the ACTION_ prefix dropped, so code that compares
     * against an action string must use the value, not the name.
     */
    String ACTION_SHOW_CONFIRM_DIALOG = "SHOW_CONFIRM_DIALOG";
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST";
    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG = "OPEN_BIND_THIRD_PLATFORM_DIALOG";
    String ACTION_SET_DEFAULT_GUEST_LOGIN = "SET_DEFAULT_GUEST_LOGIN";
    String ACTION_OPEN_USER_CENTER = "OPEN_USER_CENTER";
    String ACTION_SHOW_ALERT_DIALOG = "SHOW_ALERT_DIALOG";
    String ACTION_OPEN_THIRD_PLATFORM_INFO = "OPEN_THIRD_PLATFORM_INFO";
    String ACTION_GET_THIRD_PLATFORM_OPEN_ID = "GET_THIRD_PLATFORM_OPEN_ID";
    String ACTION_GET_THIRD_PLATFORM_TYPE = "GET_THIRD_PLATFORM_TYPE";
    String ACTION_OPEN_WEB_TOKEN_DIALOG = "OPEN_WEB_TOKEN_DIALOG";
    String ACTION_GUEST_LOGIN = "GUEST_LOGIN";
    String ACTION_GET_THIRD_FACEBOOK_PHOTO = "GET_THIRD_FACEBOOK_PHOTO";
    String ACTION_UPLOAD_CUSTOM_PROFILE_PHOTO = "UPLOAD_CUSTOM_PROFILE_PHOTO";
    String ACTION_SET_MAIN_LOGIN_TYPE = "SET_MAIN_LOGIN_TYPE";
    String ACTION_SET_FORGET_PWD_URL = "SET_FORGET_PWD_URL";
    String ACTION_SET_THIRD_LOGIN_TIME_OUT = "SET_THIRD_LOGIN_TIME_OUT";

    String ACTION_GET_LANGUAGE = "GET_LANGUAGE";
    String ACTION_SET_LANGUAGE = "SET_LANGUAGE";
    /**
     * Unlike the others, this value keeps the ACTION_ prefix, so the string to match is
     * ACTION_MORE_USER_INFO itself.
     */
    String ACTION_MORE_USER_INFO = "ACTION_MORE_USER_INFO";
}
