package com.ft.android.sdk.Listener;

/**
 * Success passes an access token, and cancel, unlike failure, carries no reason.
 */
public interface SDKLoginListener {
    public void loginSuccess(String accesstoken);
    public void loginCancel();
    public void loginFail(String result);
}
