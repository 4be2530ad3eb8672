/*
 * Tests of the device-id helpers. The union device id falls back to the MD5 of the lowercased
 * Android ID when no other ID source is present, and is empty for an empty ID. The OAID listener,
 * built as a dynamic proxy over OaidHProxyInvoke, reports only the SDK callback and not Object
 * methods. Two nested types shape the listener and supplier that the proxy sees.
 */
package com.nd.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NdDeviceUtilsTest {

    @Test
    public void unionDeviceIdIsMd5OfLowercasedAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        // Clears the cached ID so it is read again from Settings.
        NdDeviceUtils.androidId = null;
        final List<String> ids = new ArrayList<>();
        DeviceCallback callback = new DeviceCallback() {
            @Override
            public void onResult(String result) {
                ids.add(result);
            }
        };
        // no IMEI library, no OAID library: the Android ID is used
        NdDeviceUtils.getUnionDeviceId(context, callback);
        // The ID is lowercased before hashing, so "9774D56D682E549C" and "9774d56d682e549c" give
        // the same result.
        assertEquals(Md5Utils.getMD5("9774d56d682e549c"), ids.get(0));

        // an empty id gives "" rather than the digest of nothing
        NdDeviceUtils.androidId = "";
        NdDeviceUtils.getUnionDeviceId(context, callback);
        assertEquals("", ids.get(1));
        // Each call ends with exactly one callback.
        assertEquals(2, ids.size());
    }

    public interface IdListener {
        void OnSupport(boolean support, IdSupplier supplier);
    }

    /**
     * getOAID gives the value the proxy hands to onSuccess.
     */
    public static class IdSupplier {
        public String getOAID() {
            return "oaid-7";
        }
    }

    @Test
    public void oaidListenerProxyTakesObjectMethodsAsNoResult() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        OaidHelper helper = new OaidHelper(context);
        // Every call on the proxy, hashCode and equals included, goes to the OaidHProxyInvoke
        // handler.
        IdListener listener = (IdListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IdListener.class},
                new OaidHProxyInvoke(helper, new OAIDProxyInvoke.InvokeCallback() {
                    @Override
                    public void onSuccess(String oaid) {
                        got.add(oaid);
                    }

                    @Override
                    public void onFailed(String msg) {
                        got.add("failed: " + msg);
                    }
                }));
        // kept in a set, as a holder of listeners would
        assertTrue(new HashSet<>(Collections.singleton(listener)).contains(listener));
        assertTrue(got.isEmpty());
        listener.OnSupport(true, new IdSupplier());
        // OnSupport with a supplier yields the supplier's OAID through onSuccess.
        assertEquals("[oaid-7]", got.toString());
        // Resets the stored OAID by setting it to null.
        helper.setOaidToSp(null);
    }
}
