/*
 * Stand-in for the channel SDK's Google Play billing wrapper. There is no Play Store here: a
 * purchase ends unpaid (cancelled). Only test code may switch it to paid through the
 * package-private field {@code paid}; then a purchase is made up locally and kept unconsumed
 * until the screen consumes or acknowledges it.
 */
package com.zalvitec.android.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GooglePayManager {
    /** Set only by tests: purchases end paid instead of cancelled. */
    static boolean paid = false;

    private static GooglePayManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Unconsumed purchases by sku. */
    private final Map<String, Purchase> unconsumed = new LinkedHashMap<>();
    private Purchase current;
    private GooglePayListener listener;
    private int purchaseCount;

    public static synchronized GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    public void setListener(GooglePayListener listener) {
        this.listener = listener;
    }

    /**
     * Setup always reports success; no billing service is connected, so this class never calls
     * onSetupFailed.
     */
    public void startSetup(Activity activity) {
        post(new Call() {
            public void to(GooglePayListener l) {
                l.onSetupSuccess();
            }
        });
    }

    public void queryPurchases(String sku, String skuType) {
        final Purchase purchase = unconsumed.get(sku);
        post(new Call() {
            public void to(GooglePayListener l) {
                if (purchase != null) {
                    l.onQuerySuccessful(purchase);
                } else {
                    l.onQueryNoPurchase();
                }
            }
        });
    }

    public void launchPurchase(Activity activity, String sku, final String orderNo) {
        if (!paid) {
            post(new Call() {
                public void to(GooglePayListener l) {
                    l.onPayCancel();
                }
            });
            return;
        }
        final Purchase purchase;
        try {
            purchaseCount++;
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + purchaseCount)
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("obfuscatedProfileId", orderNo);
            purchase = new Purchase(json.toString(), "");
        } catch (Exception e) {
            final String msg = e.toString();
            post(new Call() {
                public void to(GooglePayListener l) {
                    l.onPayFailed(msg);
                }
            });
            return;
        }
        unconsumed.put(sku, purchase);
        current = purchase;
        post(new Call() {
            public void to(GooglePayListener l) {
                l.onPaySuccessful(purchase, orderNo);
            }
        });
    }

    public void consumeCurrentPurchase(final Purchase purchase) {
        drop(purchase);
        post(new Call() {
            public void to(GooglePayListener l) {
                l.onConsumeCurrentSuccessful(purchase);
            }
        });
    }

    public void consumeHistoryPurchase(Purchase purchase) {
        drop(purchase);
    }

    /**
     * Acknowledging removes the purchase from the unconsumed set, just as consuming does. In
     * Google Play Billing, by contrast, an acknowledged purchase that is not consumed stays owned
     * and is still returned by a purchase query.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        boolean wasCurrent = purchase != null && purchase == current;
        drop(purchase);
        if (wasCurrent) {
            post(new Call() {
                public void to(GooglePayListener l) {
                    l.onConsumeCurrentSuccessful(purchase);
                }
            });
        }
    }

    private void drop(Purchase purchase) {
        unconsumed.values().remove(purchase);
        if (purchase == current) {
            current = null;
        }
    }

    private interface Call {
        void to(GooglePayListener l);
    }

    /** Delivers on the main looper to the listener set at that time. */
    private void post(final Call call) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    call.to(listener);
                }
            }
        });
    }
}
