/*
 * Exit result callback in which both success and failure carry a result string.
 */
package com.ft.android.sdk.Listener;

public interface SDKExitListener {
    public void exitSuccess(String result);
    public void exitFail(String result);
}
