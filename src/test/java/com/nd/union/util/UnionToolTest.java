package com.nd.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.standin.UnionKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnionToolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void writeLocalConfig(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(""), "ChannelConfig.json"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void channelConfigFromExternalFilesBeforeAsset() throws Exception {
        String local = "{\"union_api_host\":\"http://127.0.0.1:1\",\"customerText\":\"客服中心\"}";
        writeLocalConfig(local);
        assertEquals(local, UnionTool.readAssets(context, "ChannelConfig.json"));

        // an empty local copy falls back to the asset
        writeLocalConfig("");
        JSONObject asset = new JSONObject(UnionTool.readAssets(context, "ChannelConfig.json"));
        assertEquals(false, asset.getBoolean("debug"));
        assertEquals("", asset.getString("deviceTokenAction"));
        assertTrue(asset.getBoolean("isGetUnionToken"));
        assertEquals(null, UnionTool.readAssets(context, "missing.json"));
    }

    @Test
    public void signAndCiphersMatchTheServerHalf() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        assertEquals("a=1&b=2&c=", StringUtils.getSignParam(params, true));

        // longer than one RSA block, as the push-token upload is
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            plain.append("field").append(i).append('=').append(i).append(';');
        }
        assertEquals(plain.toString(), UnionKeys.decipher(RSAHelper.encipher(plain.toString())));

        String json = "{\"AppId\":\"1\"}";
        assertEquals(json, UnionKeys.desDecrypt(new String(EncryptTool.DesEncrypt(json)), EncryptTool.KEY));
        String desKey = new String(DesHelper.des_key);
        assertEquals(json, UnionKeys.desDecrypt(DesHelper.encrypt(json, desKey), desKey));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.getMD5("123456"));
    }

    @Test
    public void formValuesAreEncoded() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("info", "a+b/c=");
        form.put("empty", null);
        String body = DataUtils.parseRequestForm(form);
        assertEquals("info=a%2Bb%2Fc%3D&empty=", body);
        assertEquals("a+b/c=", URLDecoder.decode(body.substring(5, body.indexOf('&')), "UTF-8"));
    }
}
