/*
 * Holds one listener, fixed at construction, that CommonOkHttpClient reads for each request
 * outcome.
 */
package com.uu.okhttp.listener;

/**
 * 包装回调监听器
 */
public class DisposeDataHandle {

    private final DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener) {
        mListener = listener;
    }

    public DisposeDataListener getListener() {
        return mListener;
    }
}
