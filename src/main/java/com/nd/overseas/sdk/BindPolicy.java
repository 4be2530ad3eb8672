package com.nd.overseas.sdk;

/**
 * What a login asks of an account that can be lost (a guest without email, a VTC-only account):
 * nothing, a bind prompt that can be put off, or a bind that cannot.
 */
public enum BindPolicy {
    NONE,
    FORCE,
    ALERT
}
