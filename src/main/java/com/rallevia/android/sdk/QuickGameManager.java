/*
 * Keeps one process-wide instance that the game calls for every channel operation. Most entry
 * points first store the application context through keepContext and point SdkConfig at the
 * current activity. Init, login, role reports and SKU queries build a parameter map on the calling
 * thread, post it with RequestSender on the cached thread pool, and return to the main thread
 * through mainHandler before touching callbacks or login state. Being logged in means
 * QGTokenManager holds an auth token; until then pay fails, and binding, the float menu, the user
 * centre, role reports and order restore do nothing. Pay only validates and stages the order in
 * PayManager, and the pay screens report the outcome to the callback stored in SdkConfig.
 */
package com.rallevia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.SkuDetails;
import com.rallevia.android.sdk.activity.QGPayWayActivity;
import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.rallevia.android.sdk.constans.QGConstant;
import com.rallevia.android.sdk.listener.QueryGoogleSkuListener;
import com.rallevia.android.sdk.listener.QueryLocalOrderListener;
import com.rallevia.android.sdk.manager.OrderStore;
import com.rallevia.android.sdk.manager.PayManager;
import com.rallevia.android.sdk.manager.QGFirebaseManager;
import com.rallevia.android.sdk.model.QGUserHolder;
import com.rallevia.android.sdk.payment.PayOrder;
import com.rallevia.android.sdk.service.OrderCheckService;
import com.rallevia.android.sdk.service.QGTokenManager;
import com.rallevia.android.sdk.utils.ToastUtil;
import com.rallevia.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.activity.BindThirdLoginActivity;
import com.zalvitec.android.sdk.activity.FacebookShareActivity;
import com.zalvitec.android.sdk.activity.HWAccountCenterActivity;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.model.SwitchConfig;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;
import com.zalvitec.android.sdk.service.UserManager;
import com.zalvitec.android.sdk.view.floatv.QGCustomerFloatView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Facade of the channel SDK: init, device login, logout, pay, role reports, binding, the float
 * menu and the local paid-order store. Network work runs on a background executor; every callback
 * is delivered on the main thread.
 */
public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    /**
     * Intent action that logout sends to QuickGameSdkService; this class itself only removes the
     * float view and clears the order-check flag.
     */
    private static final String ACTION_LOGOUT = "com.quickgame.android.ACTION_LOGOUT";
    /**
     * Created lazily under the class lock in getInstance; there is no way to reset it.
     */
    private static QuickGameManager instance;

    /**
     * Bound to the main looper, so the Runnables posted here run on the UI thread after the
     * background work has finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads or starts new ones, so concurrent requests such as init, a
     * role report and a SKU query do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set to true when a login request starts and back to false on the main thread just before its
     * result is handled; while it is true, further login calls are dropped.
     */
    private final AtomicBoolean loginRunning = new AtomicBoolean(false);

    /**
     * Application context kept by keepContext; it stays null until some method that calls
     * keepContext has run, so the OrderStore methods and bindUser without a current activity need
     * such a call first.
     */
    private Context context;
    /**
     * Set by init, with null stored as ""; login sends whatever is here, so a login before init
     * sends an empty code.
     */
    private String productCode = "";
    /**
     * Last role given to submitRoleInfo, stored even when the report itself is skipped.
     */
    private QGRoleInfo roleInfo;
    private String userCenterRoleId;
    private QGUserBindCallback userBindCallback;
    /**
     * At most one float menu exists at a time, attached to the content view of the activity it was
     * created for.
     */
    private QGCustomerFloatView floatView;
    /**
     * False by default, so showFloatView does nothing until the game calls
     * setShowFloatDialog(true).
     */
    private boolean showFloatDialog;
    /**
     * Set when the user centre is opened from here; the next onResume clears it and reports the
     * exit once.
     */
    private boolean userCenterOpen;
    /**
     * Stops OrderCheckService from being started twice for one login; cleared on each successful
     * login and on logout.
     */
    private boolean orderCheckStarted;

    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    private QuickGameManager() {
    }

    /**
     * Keeps the application context rather than the activity so the singleton does not hold a
     * screen, falling back to ctx when getApplicationContext returns null; a null argument keeps
     * the previous context, and ToastUtil is reinitialised on each non-null call.
     */
    private void keepContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            ToastUtil.init(context);
        }
    }

    /**
     * Only the presence of an auth token counts; the loggedIn flag that onLoginResult sets in
     * SdkConfig is not consulted.
     */
    private static boolean isLoggedIn() {
        return QGTokenManager.getInstance().getAuthToken() != null;
    }

    /**
     * Stores the activity, callback and product code synchronously, then asks the server for init
     * data in the background; callback must not be null because it is called on the main thread
     * with the outcome.
     */
    public void init(Activity activity, String productCode, final SDKCallback callback) {
        keepContext(activity);
        this.productCode = productCode == null ? "" : productCode;
        SdkConfig.getInstance().setActivity(activity);
        SdkConfig.getInstance().setCallback(callback);
        // The listener is registered again on every init, replacing nothing here; bind updates
        // from UserManager are forwarded through notifyBindInfoChanged to the main thread.
        QuickGameSdkHolder.getInstance().getUserManager().setBindInfoListener(new UserManager.BindInfoListener() {
            @Override
            public void onBindInfoUpdated(QGUserBindInfo bindInfo) {
                notifyBindInfoChanged(bindInfo);
            }
        });
        // Built on the calling thread, so getDeviceId may read and write shared preferences here
        // before the request is queued.
        final Map<String, String> params = new HashMap<>();
        params.put("productCode", this.productCode);
        params.put("deviceId", getDeviceId(activity));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // The response body must be a JSON object; a request exception or unparsable
                    // body lands in the catch and the callback receives false.
                    JSONObject data = new JSONObject(RequestSender.postForData("/sdk/init", params));
                    JSONObject switches = data.optJSONObject("switchConfig");
                    // A missing switchConfig leaves the current settings untouched, while a
                    // present object with a missing key sets that switch to false, as optBoolean
                    // defaults to false.
                    if (switches != null) {
                        SwitchConfig config = SdkConfig.getInstance().getAppConfig().getSwitchConfig();
                        config.setSinglePlayGame(switches.optBoolean("singlePlayGame"));
                        config.setAdPayEnabled(switches.optBoolean("adPayEnabled"));
                    }
                    success = true;
                } catch (Exception e) {
                    QGLog.e(TAG, "init failed: " + e);
                }
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitFinished(result);
                    }
                });
            }
        });
    }

    /**
     * Only one login request can be in flight; a second call while one runs is logged and returns
     * without any callback.
     */
    public void login(Activity activity) {
        keepContext(activity);
        if (!loginRunning.compareAndSet(false, true)) {
            QGLog.d(TAG, "login already running");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("productCode", productCode);
        params.put("deviceId", getDeviceId(activity));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LoginResult2 parsed = null;
                try {
                    // A network or parse failure leaves parsed null, which onLoginResult reports
                    // as LOGIN_FAILED.
                    parsed = LoginResult2.parse(RequestSender.postForData("/user/login", params));
                } catch (Exception e) {
                    QGLog.e(TAG, "login failed: " + e);
                }
                final LoginResult2 result = parsed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before onLoginFinished runs, so a callback that
                        // immediately calls login again is not dropped.
                        loginRunning.set(false);
                        onLoginResult(result);
                    }
                });
            }
        });
    }

    /**
     * Performs exactly the same device login as login.
     */
    public void freeLogin(Activity activity) {
        login(activity);
    }

    /**
     * Runs on the main thread; on success it stores the login result, bind info, token and
     * logged-in flag before telling the game, so the callback can already call pay or bindUser.
     */
    private void onLoginResult(LoginResult2 result) {
        SDKCallback callback = SdkConfig.getInstance().getCallback();
        // A missing result or missing user data is reported as a failure with null user data and
        // changes no stored state.
        if (result == null || result.getUserData() == null) {
            if (callback != null) {
                callback.onLoginFinished(null, new QGUserHolder(QGUserHolder.LOGIN_FAILED));
            }
            return;
        }
        QGUserData userData = result.getUserData();
        QuickGameSdkHolder.getInstance().setLoginResult(result);
        QuickGameSdkHolder.getInstance().getUserManager().setBindInfo(result.getBindInfo());
        SdkConfig.getInstance().setToken(userData.getToken());
        SdkConfig.getInstance().setLoggedIn(true);
        // Cleared so that a startRestoreHistoryOrder call after this login starts the order check
        // service again.
        orderCheckStarted = false;
        if (callback != null) {
            callback.onLoginFinished(userData, new QGUserHolder(QGUserHolder.LOGIN_SUCCESS));
            // The pre-registration callback follows the login callback and is sent only when the
            // user data carries that flag.
            if (userData.isPreReg()) {
                callback.onPreRegCheckSuccess();
            }
        }
    }

    /**
     * Removes the float menu and resets the order-check flag immediately; the logout itself is
     * left to QuickGameSdkService through the logout action.
     */
    public void logout(Activity activity) {
        closeFloatView(activity);
        orderCheckStarted = false;
        activity.startService(new Intent(activity, QuickGameSdkService.class).setAction(ACTION_LOGOUT));
    }

    /**
     * The callback used is, in order, the argument, the one set by setPaymentCallback, or an empty
     * one that ignores every result, so the code below never has a null callback.
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        keepContext(activity);
        QGPaymentCallback payCallback = callback;
        if (payCallback == null) {
            payCallback = SdkConfig.getInstance().getFallbackPayCallback();
        }
        if (payCallback == null) {
            payCallback = new QGPaymentCallback() {
                @Override
                public void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extrasParams) {
                }

                @Override
                public void onPayFailed(String productOrderId, String qkOrderNo, String message) {
                }

                @Override
                public void onPayCancel(String productOrderId, String qkOrderNo, String message) {
                }
            };
        }
        // Stored in SdkConfig because the pay screens report their result there rather than to
        // this method.
        SdkConfig.getInstance().setPayCallback(payCallback);
        String productOrderId = orderInfo == null ? null : orderInfo.getProductOrderId();
        // Validation failures are reported synchronously on the calling thread with an empty
        // channel order number, before anything is staged in PayManager.
        if (!isLoggedIn()) {
            payCallback.onPayFailed(productOrderId, "", "not logged in");
            return;
        }
        // A null order or one without a goodsId is rejected; with a null order the reported
        // productOrderId is null too.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getGoodsId())) {
            payCallback.onPayFailed(productOrderId, "", "no goodsId");
            return;
        }
        PayManager.getInstance().setOrderInfo(orderInfo);
        // A null role is replaced by an empty QGRoleInfo, so PayManager always holds a role for
        // the pay screens.
        PayManager.getInstance().setRoleInfo(roleInfo != null ? roleInfo : new QGRoleInfo());
        // Both SdkConfig flags are reset before the pay screen starts, so state left by an earlier
        // pay flow does not carry over.
        SdkConfig.destroyed = false;
        SdkConfig.payFlowFinished = false;
        QGPayWayActivity.Companion.start(activity);
    }

    /**
     * This callback is used only by pay calls whose own callback argument is null.
     */
    public void setPaymentCallback(QGPaymentCallback callback) {
        SdkConfig.getInstance().setFallbackPayCallback(callback);
    }

    /**
     * Fire-and-forget: nothing is reported back and a failed request is only logged; without a
     * role or a login nothing is sent.
     */
    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        if (roleInfo == null || !isLoggedIn()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverId", roleInfo.getServerId());
        params.put("serverName", roleInfo.getServerName());
        params.put("vipLevel", roleInfo.getVipLevel());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestSender.postForData("/user/role", params);
                } catch (Exception e) {
                    QGLog.w(TAG, "role report failed: " + e);
                }
            }
        });
    }

    /**
     * The same link is written to both SdkConfig statics.
     */
    public void setCustomLink(String link) {
        SdkConfig.url = link;
        SdkConfig.customLink = link;
    }

    public void setUserCenterRoleInfo(String roleId) {
        this.userCenterRoleId = roleId;
    }

    /**
     * The enabled flag is set on every call, but the service starts only when logged in, a context
     * is known and it has not yet started for this login; otherwise a later call is needed to
     * start it.
     */
    public void startRestoreHistoryOrder() {
        SdkConfig.orderCheckEnabled = true;
        if (isLoggedIn() && !orderCheckStarted && context != null) {
            context.startService(new Intent(context, OrderCheckService.class));
            orderCheckStarted = true;
        }
    }

    /**
     * Clears the enabled flag only; the service is not stopped and orderCheckStarted stays as it
     * is.
     */
    public void endRestoreHistoryOrder() {
        SdkConfig.orderCheckEnabled = false;
    }

    /**
     * Returns the stored id if there is one; otherwise takes ANDROID_ID, or a random UUID when
     * that is empty or equals the one rejected constant, and saves it. For example, with no stored
     * id and an empty ANDROID_ID, a UUID is generated, committed, and returned by every later
     * call. The method is synchronized so that two threads cannot generate and save different ids.
     */
    public synchronized String getDeviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(QGConstant.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // commit writes synchronously, so the id is on disk before any request that carries it
            // is sent.
            prefs.edit().putString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * Runs on the calling thread; the listener is called before this method returns.
     */
    public void findAllOrderInfo(QueryLocalOrderListener<Map<String, PayOrder>> listener) {
        listener.onResult(OrderStore.findAll(context));
    }

    /**
     * Deletes the stored paid order kept under the game's order number.
     */
    public void removeOrderInfoWithGameOrderNo(String cpOrderNo) {
        OrderStore.remove(context, cpOrderNo);
    }

    public void removeAllOrderInfo() {
        OrderStore.removeAll(context);
    }

    /**
     * The SKU list is sent as one comma-joined string, for example ["a","b"] becomes "a,b" and
     * null becomes ""; the listener is always called on the main thread.
     */
    public void queryGoogleSku(List<String> skus, final QueryGoogleSkuListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("skus", skus == null ? "" : TextUtils.join(",", skus));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<SkuDetails> list = new ArrayList<>();
                try {
                    // The response must be a JSON array, and each element is passed as JSON text
                    // to the SkuDetails constructor.
                    JSONArray items = new JSONArray(RequestSender.postForData("/pay/skuDetails", params));
                    for (int i = 0; i < items.length(); i++) {
                        list.add(new SkuDetails(items.getJSONObject(i).toString()));
                    }
                } catch (Exception e) {
                    QGLog.w(TAG, "sku query failed: " + e);
                    // Any failure empties the list, so the listener gets either every parsed SKU
                    // or none, never part of the response.
                    list.clear();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(list);
                    }
                });
            }
        });
    }

    /**
     * Never returns null: with no stored bind info a default instance with every flag false is
     * returned.
     */
    public QGUserBindInfo getUserBindInfo() {
        QGUserBindInfo info = QuickGameSdkHolder.getInstance().getUserManager().getBindInfo();
        return info != null ? info : new QGUserBindInfo();
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        this.userBindCallback = callback;
    }

    /**
     * The check runs when the posted Runnable executes, so a callback set in between still
     * receives the update; isChanged is always true.
     */
    private void notifyBindInfoChanged(final QGUserBindInfo bindInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userBindCallback != null && bindInfo != null) {
                    userBindCallback.onBindInfoChanged(bindInfo.getUid(), true, bindInfo);
                }
            }
        });
    }

    /**
     * Type "13" opens the account centre with the bindEmail extra, every other type opens the
     * third-party bind screen with that type; when SdkConfig has no current activity the
     * application context starts it as a new task, which needs keepContext to have run.
     */
    public void bindUser(String openType) {
        if (!isLoggedIn()) {
            QGLog.w(TAG, "bindUser: not logged in");
            return;
        }
        Context ctx = SdkConfig.getInstance().getActivity();
        Intent intent;
        if ("13".equals(openType)) {
            intent = new Intent(ctx != null ? ctx : context, HWAccountCenterActivity.class);
            intent.putExtra("bindEmail", true);
        } else {
            intent = new Intent(ctx != null ? ctx : context, BindThirdLoginActivity.class);
            intent.putExtra("type", "bind");
            intent.putExtra("openType", openType);
        }
        if (ctx == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * Needs the float flag and a login; if the current float view is already attached to this same
     * activity it is only expanded, otherwise the old one is removed and a new one built.
     */
    public void showFloatView(final Activity activity) {
        if (!showFloatDialog || !isLoggedIn()) {
            return;
        }
        if (floatView != null && floatView.getContext() == activity && floatView.getParent() != null) {
            floatView.expand();
            return;
        }
        closeFloatView(activity);
        floatView = new QGCustomerFloatView(activity, activity.getResources().getDisplayMetrics());
        // Each menu item starts QuickGameSdkService with its own action; the first item also marks
        // the user centre as open so the next onResume reports its exit.
        floatView.setMenuListener(new QGCustomerFloatView.MenuListener() {
            @Override
            public void onFirstItemClick() {
                userCenterOpen = true;
                startServiceAction(activity, "float_first_page");
            }

            @Override
            public void onSecondItemClick() {
                startServiceAction(activity, "float_second_page");
            }

            @Override
            public void onThirdItemClick() {
                startServiceAction(activity, "float_thrid_page");
            }

            @Override
            public void onFourthItemClick() {
                startServiceAction(activity, "float_fourth_page");
            }

            @Override
            public void onShowFinished() {
            }

            @Override
            public void onHideFinished() {
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        // Placed in the activity's content frame at the left edge, vertically centred, sized to
        // its content.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView.expand();
    }

    private static void startServiceAction(Activity activity, String action) {
        activity.startService(new Intent(activity, QuickGameSdkService.class).setAction(action));
    }

    /**
     * Detaches the view from whatever parent holds it and drops the reference, so the next
     * showFloatView builds a new one.
     */
    public void closeFloatView(Activity activity) {
        if (floatView != null) {
            if (floatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }

    public void setShowFloatDialog(boolean show) {
        this.showFloatDialog = show;
    }

    /**
     * Does nothing when not logged in; userCenterOpen makes the next onResume call
     * onexitUserCenter.
     */
    public void enterUserCenter(Activity activity) {
        if (!isLoggedIn()) {
            return;
        }
        activity.startActivity(new Intent(activity, HWAccountCenterActivity.class));
        userCenterOpen = true;
    }

    /**
     * No login check is made here; the server and role ids are passed to the share screen as
     * extras.
     */
    public void callFacebookShare(Activity activity, String serverId, String roleId) {
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra("serverInfo", serverId);
        intent.putExtra("roleInfo", roleId);
        activity.startActivity(intent);
    }

    /**
     * One trailing slash is removed because every API path starts with "/"; for example
     * "host/channel/" is stored as "host/channel", and an empty or null url keeps the current
     * base.
     */
    public void setBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApiHost.baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Also refreshes the stored context so later calls that need it have one.
     */
    public QGFirebaseManager getFirebaseManager(Context ctx) {
        keepContext(ctx);
        return QGFirebaseManager.getInstance();
    }

    public void onCreate(Activity activity) {
        keepContext(activity);
        SdkConfig.getInstance().setActivity(activity);
    }

    public void onStart(Activity activity) {
        keepContext(activity);
        SdkConfig.getInstance().setActivity(activity);
    }

    /**
     * Makes this activity current, re-expands an attached float menu, and reports a user-centre
     * exit once if it was opened before this resume.
     */
    public void onResume(Activity activity) {
        keepContext(activity);
        SdkConfig.getInstance().setActivity(activity);
        if (floatView != null && floatView.getParent() != null) {
            floatView.expand();
        }
        if (userCenterOpen) {
            userCenterOpen = false;
            if (userBindCallback != null) {
                userBindCallback.onexitUserCenter();
            }
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * The current activity is cleared only if it is the one being destroyed, so destroying an
     * older activity does not wipe a newer one.
     */
    public void onDestroy(Activity activity) {
        closeFloatView(activity);
        if (SdkConfig.getInstance().getActivity() == activity) {
            SdkConfig.getInstance().setActivity(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        /**
         * loginResult holds LOGIN_SUCCESS or LOGIN_FAILED; userData is null on failure.
         */
        void onLoginFinished(QGUserData userData, QGUserHolder loginResult);

        void onLogout();

        void onGooglePlaySub(String productCode, String sdkOrder, boolean isFirstSub, boolean isContact);

        void onPreRegCheckSuccess();
    }

    /**
     * Both methods have empty bodies, so a game overrides only the events it wants.
     */
    public static abstract class QGUserBindCallback {
        public void onBindInfoChanged(String uid, boolean isChanged, QGUserBindInfo userBindInfo) {
        }

        public void onexitUserCenter() {
        }
    }

    /**
     * qkOrderNo is "" when pay rejects a call before any order is staged.
     */
    public interface QGPaymentCallback {
        void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extrasParams);

        void onPayFailed(String productOrderId, String qkOrderNo, String message);

        void onPayCancel(String productOrderId, String qkOrderNo, String message);
    }
}
