package com.ft.android.sdk.Listener;

/**
 * Success gives result, token and user id, and failure gives a code.
 */
public interface SDKPreRegisterListener {
    public void onSuccess(String result, String token, String userId);
    public void onFail(int code, String msg);
}
