package com.nd.overseas.sdk;

/**
 * The first login page. The config and the SET_MAIN_LOGIN_TYPE action give an index into
 * values(), so the order of the constants is part of that contract (0 is the default).
 */
public enum MainLoginType {
    ACCOUNT,
    REGISTER
}
