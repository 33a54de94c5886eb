/*
 * Single-method callback that hands back one result of type T.
 */
package com.rallevia.android.sdk.listener;

public interface QueryLocalOrderListener<T> {
    void onResult(T result);
}
