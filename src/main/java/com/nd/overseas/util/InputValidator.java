package com.nd.overseas.util;

import java.util.regex.Pattern;

/**
 * Rules for a new account (nd_91acount_check) and its password (nd_password_check).
 */
public final class InputValidator {

    /** 6 to 20 characters: letters, digits or underscores, starting with a letter. */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");
    /** 6 to 16 visible ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    private InputValidator() {
    }

    public static boolean isValidAccount(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
