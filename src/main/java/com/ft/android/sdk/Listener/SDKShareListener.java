/*
 * Share result callback in which both outcomes carry a result string.
 */
package com.ft.android.sdk.Listener;

public interface SDKShareListener {
    public void shareSuccess(String result);
    public void shareFail(String result);
}
