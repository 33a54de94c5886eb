/*
 * Three argument-less outcomes: success, failure, or cancel.
 */
package com.ft.android.sdk.Listener;

public interface SDKLikeListener {
    public void onSuccess();
    public void onFail();
    public void onCancel();
}
