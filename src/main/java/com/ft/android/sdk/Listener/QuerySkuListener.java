/*
 * Returns the SKU list as one string on success, while failure carries nothing.
 */
package com.ft.android.sdk.Listener;

public interface QuerySkuListener {
    public void onSuccess(String skuList);
    public void onFail();
}
