package com.nd.overseas.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.r.Res;

import java.util.regex.Pattern;

public final class InputUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private InputUtil() {
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Underlines the field normally, or in the error colour when its content is invalid.
     */
    public static void setInputState(EditText editText, boolean valid) {
        editText.setBackgroundResource(valid ? Res.drawable.nd_input_base_line : Res.drawable.nd_input_base_line_error);
    }
}
