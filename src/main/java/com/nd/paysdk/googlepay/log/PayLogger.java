package com.nd.paysdk.googlepay.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;

public class PayLogger {
    private static String logPath;

    /**
     * Lines are also appended to this file once it is set; an empty path stops that.
     */
    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        if (!TextUtils.isEmpty(logPath)) {
            try (FileWriter writer = new FileWriter(logPath, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (Exception e) {
                Log.w(tag, "log file: " + e.getMessage());
            }
        }
    }
}
