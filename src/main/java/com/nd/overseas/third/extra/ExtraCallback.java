/*
 * Result callback taking an int code and a String of data; ThirdManager passes 0 or -1.
 */
package com.nd.overseas.third.extra;

public interface ExtraCallback {
    void onResult(int code, String data);
}
