package com.nd.overseas.request.util;

/**
 * Turns a server result code into the code the SDK's callers test. Transport codes (negative)
 * and the codes the callers know (0, 2, 1002, ...) pass unchanged.
 */
public class ErrorCodeUtil {
    /** Server: the guest's password was changed on another device. */
    public static final int SERVER_GUEST_PASSWORD_CHANGED = 1003;
    /** Server: no guest account to log in with. */
    public static final int SERVER_GUEST_LOGIN_FAILED = 1004;

    public static int convert(int code) {
        switch (code) {
            case SERVER_GUEST_PASSWORD_CHANGED:
                return -39;
            case SERVER_GUEST_LOGIN_FAILED:
                return -40;
            default:
                return code;
        }
    }
}
