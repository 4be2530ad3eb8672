/*
 * Turns the callback of an OAID SDK, received through a dynamic proxy, into a single result for
 * OaidHelper and an InvokeCallback. invoke finds the supplier among the listener arguments, calls
 * its getOAID by reflection, then stores the value or "" through OaidHelper.setOaidToSp, marks the
 * helper cancelled, and reports success or failure.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handler behind a dynamic proxy of the OAID listener. Each call of a listener method stores a
 * value through setOaidToSp, cancels the helper, reports to the callback and then drops both
 * references, so one instance answers only once.
 */
public class OaidHProxyInvoke implements InvocationHandler {
    private static final String TAG = "OaidHProxyInvoke";
    private OAIDProxyInvoke.InvokeCallback mCallback;
    private OaidHelper mHelper;

    public OaidHProxyInvoke(OaidHelper helper, OAIDProxyInvoke.InvokeCallback callback) {
        this.mHelper = helper;
        this.mCallback = callback;
    }

    /**
     * Setting the helper and the callback again after an answer lets the same handler respond to
     * another call.
     */
    public void setOaidHelper(OaidHelper helper) {
        this.mHelper = helper;
    }

    public void setInvokeCallback(OAIDProxyInvoke.InvokeCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object's own methods (equals, hashCode, toString) answer for the proxy and are no result.
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0]
                    : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : TAG;
        }
        String oaid = "";
        try {
            Log.d(TAG, "method=" + method.getName());
            // The name is compared case-insensitively, so OnSupport and onSupport both qualify;
            // any other listener method is treated as unsupported.
            if (method.getName().equalsIgnoreCase("OnSupport")) {
                Class<?> supplierClass = null;
                // With two or more parameters the supplier is taken from the second position, so a
                // two-argument call reads args[1]; with one parameter the first is used.
                if (method.getParameterTypes().length > 1) {
                    supplierClass = method.getParameterTypes()[1];
                } else {
                    supplierClass = method.getParameterTypes()[0];
                }
                Object supplier = null;
                if (args.length > 1) {
                    supplier = args[1];
                } else {
                    supplier = args[0];
                }
                // getDeclaredMethod searches only the parameter type itself, not its supertypes,
                // and throws when the method is absent, so that case lands in the catch below
                // rather than the else branch.
                Method member = supplierClass.getDeclaredMethod("getOAID");
                if (member != null && supplier != null) {
                    member.setAccessible(true);
                    String value = (String) member.invoke(supplier);
                    Log.d(TAG, "get oaid:" + value);
                    if (TextUtils.isEmpty(value)) {
                        if (mHelper != null) {
                            mHelper.setOaidToSp("");
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            mCallback.onFailed("oaid is empty");
                        }
                    } else {
                        // only a non-empty oaid is kept for the error path below
                        oaid = value;
                        if (mHelper != null) {
                            mHelper.setOaidToSp(oaid);
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            mCallback.onSuccess(oaid);
                        }
                    }
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                        mHelper.setCancel(true);
                    }
                    if (mCallback != null) {
                        mCallback.onFailed("getOAID is unfound");
                    }
                }
            } else {
                if (mHelper != null) {
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if (mCallback != null) {
                    mCallback.onFailed("getOAID is not supported");
                }
            }
        } catch (Throwable e) {
            // Any throwable, such as a failed cast of the result to String, stores oaid, which is
            // still "" unless the failure came after a non-empty value was kept; an exception
            // thrown by onSuccess takes this path, so the callback then also receives onFailed.
            Log.e(TAG, "get oaid err:" + e.getMessage());
            if (mHelper != null) {
                mHelper.setOaidToSp(oaid);
                mHelper.setCancel(true);
            }
            if (mCallback != null) {
                mCallback.onFailed(e.getMessage());
            }
        }
        mHelper = null;
        mCallback = null;
        return null;
    }
}
