/*
 * STAND-IN for the maker's share SDK (com.nd.tool.share, not served): the share targets.
 */
package com.nd.tool.share.model;

public enum Share {
    FACEBOOK("com.facebook.katana"),
    WHATSAPP("com.whatsapp");

    public final String packageName;

    Share(String packageName) {
        this.packageName = packageName;
    }
}
