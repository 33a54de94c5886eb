/*
 * Stand-in for the channel SDK's Adjust event tracker: there is no Adjust SDK here, so each event is
 * kept in memory and logged.
 */
package com.zalvitec.analytics.adjust;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdjustEventTracker {
    private static final AdjustEventTracker INSTANCE = new AdjustEventTracker();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AdjustEventTracker getInstance() {
        return INSTANCE;
    }

    public void trackRegistration(String uid, String userName) {
        record("registration uid=" + uid + " userName=" + userName);
    }

    public void trackPurchase(String amount, String productOrderId, String goodsId, String orderSubject, String currency,
                              String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        record("purchase " + productOrderId + " " + goodsId + " " + amount + " " + currency + " role=" + roleId + "@" + serverName);
    }

    public void trackPurchaseWithReceipt(String amount, String productOrderId, String goodsId, String orderSubject, String currency,
                                         String roleId, String roleName, String roleLevel, String serverId, String serverName,
                                         Purchase purchase, String publicKey) {
        record("purchase+receipt " + productOrderId + " " + goodsId + " " + amount + " " + currency
                + " receipt=" + (purchase != null));
    }

    public void trackEvent(String key, Map<String, String> values) {
        record("event " + key + " " + values);
    }

    private void record(String event) {
        events.add(event);
        Log.d("AdjustEventTracker", event);
    }
}
