/*
 * Keeps bind info and an updated flag; setting the flag to true calls the listener synchronously
 * on the caller's thread with the bind info held at that moment.
 */
package com.zalvitec.android.sdk.service;

import com.rallevia.android.sdk.bean.QGUserBindInfo;

/** The signed-in user's bind info; a change flagged with setBindInfoUpdated(true) reaches the listener. */
public class UserManager {

    public interface BindInfoListener {
        void onBindInfoUpdated(QGUserBindInfo bindInfo);
    }

    private QGUserBindInfo bindInfo;
    private boolean bindInfoUpdated;
    private BindInfoListener bindInfoListener;

    public QGUserBindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(QGUserBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public boolean isBindInfoUpdated() {
        return bindInfoUpdated;
    }

    /**
     * Call setBindInfo first: the listener receives the current field, so the reverse order
     * reports the old info. Setting false, or having no listener, notifies nobody.
     */
    public void setBindInfoUpdated(boolean bindInfoUpdated) {
        this.bindInfoUpdated = bindInfoUpdated;
        if (bindInfoUpdated && bindInfoListener != null) {
            bindInfoListener.onBindInfoUpdated(bindInfo);
        }
    }

    public void setBindInfoListener(BindInfoListener bindInfoListener) {
        this.bindInfoListener = bindInfoListener;
    }
}
