package com.rallevia.android.sdk.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryGoogleSkuListener {
    /** Called once on the main thread; the list is never null. */
    void onResult(List<SkuDetails> list);
}
