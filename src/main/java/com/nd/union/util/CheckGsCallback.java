/*
 * Reports a single boolean outcome to the caller through onResult.
 */
package com.nd.union.util;

public interface CheckGsCallback {
    void onResult(boolean hasGs);
}
