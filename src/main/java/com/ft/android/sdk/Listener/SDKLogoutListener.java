/*
 * Logout result callback in which both outcomes carry a result string.
 */
package com.ft.android.sdk.Listener;

public interface SDKLogoutListener {
    public void logoutSuccess(String result);
    public void logoutFail(String result);
}
