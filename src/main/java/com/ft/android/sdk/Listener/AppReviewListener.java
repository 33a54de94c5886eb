/*
 * Reports a finished review operation or an exception, each with a message string.
 */
package com.ft.android.sdk.Listener;

public interface AppReviewListener {
    public void onFinish(String result);
    public void onException(String result);
}
