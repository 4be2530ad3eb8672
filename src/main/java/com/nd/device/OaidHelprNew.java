/*
 * Reads a text asset, such as the PEM certificate, into a string, adding '\n' back after every
 * line. If opening or reading fails, it logs the error and returns an empty string instead of
 * throwing.
 */
package com.nd.device;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelprNew {

    private static final String TAG = "OaidHelprNew";
    /**
     * Names the same asset that OaidHelper's isNewVersion checks for.
     */
    static final String ASSET_FILE_NAME_CERT = "xg_msa.cert.pem";

    public static String loadPemFromAssetFile(Context context, String assetName) {
        // try-with-resources closes both the reader and the asset stream, even when reading fails.
        try (InputStream is = context.getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

}
