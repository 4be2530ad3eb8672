/*
 * Holds the static registry of login platforms; load fills it from a raw JSON resource of names,
 * and ThirdManager reads it. load rebuilds the set from scratch, so a second call replaces the
 * contents rather than appending. An unknown or NONE name is skipped, and any read or parse error
 * leaves the registry empty.
 */
package com.nd.overseas.third.manager;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The login platforms this build carries, read from raw/third_platform_info (a JSON array of
 * Platform constant names).
 */
public final class ThirdPlatformManager {

    /**
     * Keeps the resource's order. A name listed twice gives two entries, because ExtendPlatform
     * does not override equals and so is compared by identity.
     */
    private static final Set<ExtendPlatform> registry = new LinkedHashSet<>();

    private ThirdPlatformManager() {
    }

    static void load(Context context) {
        registry.clear();
        try {
            InputStream in = context.getResources().openRawResource(Res.raw.third_platform_info);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the stream up to 1024 bytes at a time until read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray names = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < names.length(); i++) {
                // Names match case-insensitively on either the display name or the constant name,
                // so "google" and "GOOGLE" both give GOOGLE.
                Platform platform = Platform.getPlatform(names.optString(i));
                if (platform == null || platform == Platform.NONE) {
                    continue;
                }
                ExtendPlatform entity = new ExtendPlatform();
                // Stores the display name, for example "GoogleGame" for GOOGLE_GAME, which
                // getPlatform(String) maps back to the same constant.
                entity.setName(platform.getName());
                entity.setShowInList(true);
                registry.add(entity);
            }
        } catch (Exception e) {
            // Clears again so that a failure part-way through leaves no partial list behind.
            registry.clear();
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public static Set<ExtendPlatform> getRegistry() {
        return registry;
    }
}
