/*
 * Invite result with a data string on success and an error code string on failure.
 */
package com.ft.android.sdk.Listener;

public interface SDKInviteListener {
    public void onSuccess(String data);
    public void onFail(String errCode);
}
