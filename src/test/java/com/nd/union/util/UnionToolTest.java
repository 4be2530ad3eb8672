/*
 * Checks UnionTool's config and metadata readers. readAssets prefers a same-named file in the
 * app's external files dir, falls back to the packaged asset when that copy is empty, and gives
 * null when neither exists. getBooleanMeta gives the supplied default for a missing key.
 */
package com.nd.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnionToolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void writeLocalConfig(String text) throws Exception {
        // The root of the external files dir is where readAssets looks before the assets.
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(""), "ChannelConfig.json"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void channelConfigFromExternalFilesBeforeAsset() throws Exception {
        String local = "{\"union_api_host\":\"http://127.0.0.1:1\",\"customerText\":\"客服中心\"}";
        writeLocalConfig(local);
        // The local text comes back exactly as written, not reparsed.
        assertEquals(local, UnionTool.readAssets(context, "ChannelConfig.json"));

        // an empty local copy falls back to the asset
        writeLocalConfig("");
        // The asset's own values, which differ from the local copy's.
        JSONObject asset = new JSONObject(UnionTool.readAssets(context, "ChannelConfig.json"));
        assertEquals(false, asset.getBoolean("debug"));
        assertEquals("", asset.getString("deviceTokenAction"));
        assertTrue(asset.getBoolean("isGetUnionToken"));
        assertEquals(null, UnionTool.readAssets(context, "missing.json"));
    }

    @Test
    public void aMetaDataKeyTheManifestLacksGivesTheDefault() {
        // The manifest lacks this key, so the default true is returned.
        assertTrue(UnionTool.getBooleanMeta(context, "com.nd.union.absent", true));
    }
}
