/*
 * Subclass that adds no behavior: it passes the helper and callback to OaidHProxyInvoke's
 * constructor unchanged.
 */
package com.nd.device;

/**
 * 旧版 MSA SDK（com.bun.supplier.IIdentifierListener）代理的处理器，OnSupport 的处理与新版相同
 */
public class OaidLProxyInvoke extends OaidHProxyInvoke {

    public OaidLProxyInvoke(OaidHelper helper, OAIDProxyInvoke.InvokeCallback callback) {
        super(helper, callback);
    }
}
