/*
 * Two argument-less callbacks, one for question state shown and one for dismissed.
 */
package com.ft.android.sdk.Listener;

public interface GetQuestionStateListener {
    void questionStateShow();
    void questionStateDismiss();
}
