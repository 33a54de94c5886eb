/*
 * Persists PayOrder objects as strings in a private SharedPreferences file, with one entry per
 * cpOrderNo. Saving an order with the same number again replaces the earlier entry. All methods
 * are static and synchronized on the class. Every write uses commit, which finishes writing before
 * it returns.
 */
package com.rallevia.android.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallevia.android.sdk.payment.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The local store of paid orders, keyed by the game's order number (cpOrderNo). */
public class OrderStore {
    private static final String FILE_NAME = "qk_sdk_orders";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void save(Context context, PayOrder order) {
        prefs(context).edit().putString(order.cpOrderNo, order.toString()).commit();
    }

    public static synchronized Map<String, PayOrder> findAll(Context context) {
        Map<String, PayOrder> orders = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            try {
                // An entry whose value is not valid JSON is skipped silently, and so is one that
                // fromJson maps to null. The result map is keyed by the stored key in the order
                // getAll returns.
                PayOrder order = PayOrder.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                if (order != null) {
                    orders.put(entry.getKey(), order);
                }
            } catch (JSONException ignored) {
            }
        }
        return orders;
    }

    public static synchronized void remove(Context context, String cpOrderNo) {
        prefs(context).edit().remove(cpOrderNo).commit();
    }

    public static synchronized void removeAll(Context context) {
        prefs(context).edit().clear().commit();
    }
}
