/*
 * Success and failure each carry a message string, and both method names start uppercase.
 */
package com.ft.android.sdk.Listener;

public interface SDKGetIPInfoListener {
    public void Success(String message);
    public void Fail(String message);
}
