/*
 * Pay result in which success and failure carry a result string and cancel carries none.
 */
package com.ft.android.sdk.Listener;

public interface SDKPayListener {
    public void paySuccess(String result);
    public void payCancel();
    public void payFail(String result);
}
