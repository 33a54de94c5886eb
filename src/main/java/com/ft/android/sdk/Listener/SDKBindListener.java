/*
 * Success carries a message and an int type, while failure carries no details.
 */
package com.ft.android.sdk.Listener;

public interface SDKBindListener {
    public void onSuccess(String message, int type);
    public void onFail();
}
