package com.ft.android.sdk.Listener;

/**
 * Success passes the login info JSON, and cancel, unlike failure, carries no reason.
 */
public interface SDKLoginListener {
    public void loginSuccess(String loginInfo);
    public void loginCancel();
    public void loginFail(String result);
}
