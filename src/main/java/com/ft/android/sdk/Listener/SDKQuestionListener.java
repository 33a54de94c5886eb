/*
 * Question result with data on success, an error code on failure and nothing on cancel.
 */
package com.ft.android.sdk.Listener;

public interface SDKQuestionListener {
    void onSuccess(String data);
    void onCancel();
    void onFail(String errCode);
}
