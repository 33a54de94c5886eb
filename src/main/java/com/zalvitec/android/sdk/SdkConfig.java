/*
 * Lazily created singleton holding the SDK's callbacks, current activity, session token and
 * logged-in flag, next to public static flags and settings that any code can read or write.
 * recordPaidOrder turns a QGOrderInfo plus the current login's uid into a PayOrder and saves it
 * through OrderStore. The two track methods pack their arguments into a map for
 * AdjustEventTracker. Instance state sits in plain fields with no synchronization; only
 * getInstance is synchronized.
 */
package com.zalvitec.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.manager.OrderStore;
import com.rallevia.android.sdk.payment.PayOrder;
import com.zalvitec.analytics.adjust.AdjustEventTracker;
import com.zalvitec.android.sdk.core.init.SdkBootstrap;
import com.zalvitec.android.sdk.model.AppConfig;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel SDK's configuration and session state (the Kotlin files know it as QuickGameSDKImpl).
 */
public class SdkConfig {

    public interface CustomerServiceListener {
        void onCustomerServiceClicked();
    }

    public interface LoginListener {
        void succeed(String uid, String userName);
    }

    public static boolean payFlowFinished;
    public static boolean destroyed;
    /**
     * Volatile, so a change made on one thread is visible to others; it starts true.
     */
    public static volatile boolean orderCheckEnabled = true;
    public static boolean singleBindOnly = false;
    public static String url;
    public static String customLink;
    public static Object extraObject;
    public static String lifecycleClassName;
    public static CustomerServiceListener customerServiceListener;

    private static SdkConfig instance;

    /**
     * Created with the singleton and never replaced, so callers may keep the returned AppConfig.
     */
    private final AppConfig appConfig = new AppConfig();
    private QuickGameManager.QGPaymentCallback payCallback;
    /**
     * Separate from payCallback. OrderCheckUtil reads this one to report orders found by its
     * server check.
     */
    private QuickGameManager.QGPaymentCallback fallbackPayCallback;
    private QuickGameManager.SDKCallback callback;
    private LoginListener loginListener;
    private Activity activity;
    private String token;
    private boolean loggedIn;

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public QuickGameManager.QGPaymentCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(QuickGameManager.QGPaymentCallback payCallback) {
        this.payCallback = payCallback;
    }

    public QuickGameManager.QGPaymentCallback getFallbackPayCallback() {
        return fallbackPayCallback;
    }

    public void setFallbackPayCallback(QuickGameManager.QGPaymentCallback fallbackPayCallback) {
        this.fallbackPayCallback = fallbackPayCallback;
    }

    public QuickGameManager.SDKCallback getCallback() {
        return callback;
    }

    public void setCallback(QuickGameManager.SDKCallback callback) {
        this.callback = callback;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Keeps a paid order in the channel SDK's local order store. */
    public void recordPaidOrder(QGOrderInfo orderInfo) {
        // Uses the current activity's application context when an activity is set, otherwise the
        // bootstrap context. With neither context, or with a null order, nothing is saved.
        Context context = activity != null ? activity.getApplicationContext() : SdkBootstrap.getContext();
        if (orderInfo == null || context == null) {
            return;
        }
        LoginResult2 loginResult = QuickGameSdkHolder.getInstance().getLoginResult();
        PayOrder order = new PayOrder();
        // Null fields become "". The product order id becomes cpOrderNo, the OrderStore key, so a
        // later order with the same id replaces the earlier one.
        order.setCpOrderNo(orEmpty(orderInfo.getProductOrderId()));
        order.setProductId(orEmpty(orderInfo.getGoodsId()));
        order.setExtraParam(orEmpty(orderInfo.getExtrasParams()));
        // Without a login result or its user data, the uid is stored as "".
        order.setUid(loginResult != null && loginResult.getUserData() != null ? orEmpty(loginResult.getUserData().getUid()) : "");
        OrderStore.save(context, order);
    }

    /**
     * Arguments go into the map as given, so a null argument reaches the tracker as a null value.
     * trackEvent below works the same way.
     */
    public void trackPurchaseEvent(String eventKey, String productOrderId, String amount, String orderSubject, String goodsId, String currency) {
        Map<String, String> values = new HashMap<>();
        values.put("productOrderId", productOrderId);
        values.put("amount", amount);
        values.put("orderSubject", orderSubject);
        values.put("goodsId", goodsId);
        values.put("currency", currency);
        AdjustEventTracker.getInstance().trackEvent(eventKey, values);
    }

    public void trackEvent(String eventKey, String uid, String userName) {
        Map<String, String> values = new HashMap<>();
        values.put("uid", uid);
        values.put("userName", userName);
        AdjustEventTracker.getInstance().trackEvent(eventKey, values);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
