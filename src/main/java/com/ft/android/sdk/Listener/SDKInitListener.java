/*
 * Init result callback, and MainActivity only logs the string from either branch.
 */
package com.ft.android.sdk.Listener;

public interface SDKInitListener {
    public void initSuccess(String result);
    public void initFail(String result);
}
