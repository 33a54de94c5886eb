/*
 * Stand-in for the channel SDK's Google Play billing listener: the outcomes GooglePayManager
 * reports to the Google Play screen.
 */
package com.zalvitec.android.sdk.billing;

import com.android.billingclient.api.Purchase;

public interface GooglePayListener {
    void onSetupSuccess();

    void onSetupFailed(String msg);

    void onQuerySuccessful(Purchase purchase);

    void onQueryFailed(String msg);

    void onPaySuccessful(Purchase purchase, String orderNo);

    void onPayFailed(String msg);

    void onPayCancel();

    void onConsumeHistoryFailed(String msg);

    void onConsumeCurrentSuccessful(Purchase purchase);

    void onConsumeCurrentFailed(String msg);

    void onQueryNoPurchase();
}
