package com.ft.android.sdk.Listener;

/**
 * Success gives the user id, role id and server id of the reported role, and failure gives a code.
 */
public interface SDKPreRegisterListener {
    public void onSuccess(String userId, String roleId, String serverId);
    public void onFail(int code, String msg);
}
