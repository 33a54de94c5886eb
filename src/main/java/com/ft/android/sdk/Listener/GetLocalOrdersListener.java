/*
 * Callback with a data string on success or an error code string on failure.
 */
package com.ft.android.sdk.Listener;

public interface GetLocalOrdersListener {
    void onSuccess(String data);
    void onFail(String errCode);
}
