/*
 * Runs one Google Play purchase for the order and role passed in the launch intent, and reports
 * the outcome to the pay callback held by SdkConfig. onCreate binds a payment service; once it
 * connects, setupBilling installs a listener on the GooglePayManager singleton and starts billing
 * setup. An existing purchase for the goods is verified as history, and if there is none a new
 * order is requested and then launched. The service's replies come back as broadcasts, which
 * OrderActionReceiver turns into Messages for ResultHandler, and that handler consumes,
 * acknowledges or finishes. State shared across these callbacks includes orderInfo, skuType, the
 * two Purchase fields, the static publicKey and cancelable.
 */
package com.zalvitec.android.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.rallevia.android.sdk.manager.PayManager;
import com.zalvitec.analytics.adjust.AdjustEventTracker;
import com.zalvitec.android.sdk.SdkConfig;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.zalvitec.android.sdk.billing.GooglePayListener;
import com.zalvitec.android.sdk.billing.GooglePayManager;
import com.rallevia.android.sdk.ui.dialog.LoadingDialog;
import com.zalvitec.android.sdk.res.Resources.LayoutIds;
import com.zalvitec.android.sdk.res.Resources.StringIds;
import com.zalvitec.android.sdk.model.SwitchConfig;
import com.zalvitec.android.sdk.service.QuickGameSdkService;
import com.zalvitec.android.sdk.service.binder.PaymentBinder;
import com.zalvitec.android.sdk.thirdlogin.FacebookLogin;
import com.rallevia.android.sdk.utils.log.QGLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GooglePlayActivity extends FragmentActivity implements LoadingDialog.LoadingCallback {
    /**
     * These three payType labels are passed to the payment service with each verification request;
     * onQuerySuccessful and onPaySuccessful choose among them.
     */
    public static String signatureType = "SIGNATURE-V3";
    public static String subscriptionType = "SUBSCRIPTIONS-V3";
    public static String singlePlayType = "SINGLEPLAYERGAME-V3";

    /**
     * Set by onQuerySuccessful and later consumed or acknowledged by the
     * MSG_VERIFY_GOOGLE_PLAY_HISTORY branch of ResultHandler.
     */
    private Purchase queriedPurchase = null;
    /**
     * Set by onPaySuccessful and later consumed or acknowledged by the
     * MSG_VERIFY_GOOGLE_PLAY_CURRENT branch once the server accepts the receipt.
     */
    private Purchase paidPurchase = null;

    // 支付订单信息
    private QGOrderInfo orderInfo;
    private QGRoleInfo roleInfo;

    /**
     * When true, history verification uses singlePlayType, and a new payment is reported as a
     * success before server verification rather than after consumption.
     */
    private boolean singlePlay;
    /**
     * When true, onCreate reports the order as paid without any billing interaction.
     */
    private boolean adPaySwitch;

    private OrderActionReceiver orderReceiver;
    private LoadingDialog loadingDialog;

    /**
     * Read by onLoadingCancel. It stays true until the purchase screen is launched; after that,
     * dismissing the loading dialog is reported as a failure, not a cancel.
     */
    private boolean cancelable = true;

    /**
     * Replaced by the order's own sku type. "inapp" selects consume over acknowledge and
     * signatureType over subscriptionType.
     */
    private String skuType = "inapp";

    /**
     * Static, so it is shared by every instance and keeps its value between launches. It is filled
     * from the "pubKey" field of an order reply, and a non-empty value switches reportPurchase to
     * receipt-based tracking.
     */
    private static String publicKey = "";

    /**
     * Both are assigned only inside saveOrderPrefs.
     */
    private SharedPreferences orderPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the activity. Broadcast replies are processed on that thread.
     */
    private Handler messageHandler = new ResultHandler(this);

    /**
     * Copies the current order and role from the PayManager singleton into extras under the same
     * keys that onCreate reads back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GooglePlayActivity.class);
        intent.putExtra("orderInfo", PayManager.getInstance().getOrderInfo());
        intent.putExtra("roleInfo", PayManager.getInstance().getRoleInfo());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 means the layout resource was not resolved. finish() does not stop
        // onCreate, so the remaining setup still runs.
        if (LayoutIds.activityGooglePlay != 0) {
            setContentView(LayoutIds.activityGooglePlay);
        } else {
            finish();
        }

        orderInfo = getIntent().getParcelableExtra("orderInfo");
        roleInfo = getIntent().getParcelableExtra("roleInfo");
        // If orderInfo is null, skuType keeps its "inapp" default, but the guard below ends the
        // flow in that case anyway.
        if (orderInfo != null) {
            skuType = orderInfo.getSkuType();
        }

        // 开关设置
        SwitchConfig switchConfig = SdkConfig.getInstance().getAppConfig().getSwitchConfig();
        singlePlay = switchConfig.isSinglePlayGame();
        adPaySwitch = switchConfig.isAdPayEnabled();

        Log.d("GPActivity", "skuType:" + skuType);
        Log.d("GPActivity", "singlePlay:" + singlePlay);
        Log.d("GPActivity", "adZhifuSwt:" + adPaySwitch);
        // GooglePlayOrder info和role info两个是一定不为null
        if(orderInfo == null || roleInfo == null){
            if (loadingDialog != null && loadingDialog.getDialog().isShowing()) {
                loadingDialog.dismissAllowingStateLoss();
            }

            if (SdkConfig.getInstance().getPayCallback() != null) {
                String productOrderId = orderInfo != null ? orderInfo.getProductOrderId() : "";
                String qkOrderNo = orderInfo != null ? orderInfo.getQkOrderNo() : "";
                SdkConfig.getInstance().getPayCallback().onPayFailed(productOrderId, qkOrderNo, "orderInfo or roleInfo is null");
            }
            GooglePlayActivity.this.finish();
            SdkConfig.payFlowFinished = true;
            return;
        }

        // 开关打开时直接回调支付成功
        if(adPaySwitch) {
            Log.d("GPActivity", "GooglePlayActivity onCreate orderInfo: " + orderInfo);
            reportPurchase((Purchase) null);

            SdkConfig.getInstance().recordPaidOrder(orderInfo);

            if (SdkConfig.getInstance().getPayCallback() != null) {
                SdkConfig.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), orderInfo.getGoodsId(), orderInfo.getExtrasParams());
            }
            this.finish();
        }

        // The dialog stays up until the order reply arrives. cancelable is true at this stage, so
        // cancelling it reports onPayCancel.
        showLoading("loading...");
        cancelable = true;

        // The receiver is registered before binding, so replies to requests made from
        // onServiceConnected already have a receiver.
        registerOrderReceiver();
        bindPayService();
    }

    /**
     * When the service connects, its binder is cast to PaymentBinder and billing setup begins. If
     * setupBilling throws, the order is reported as failed.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("GPActivity", "onServiceConnected");

            paymentService = (PaymentBinder) service;
            try {
                setupBilling();
            } catch (Exception e) {
                finishWithError("setup GooglePlay Exception");
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("GPActivity", "onServiceDisconnected");
            // Listener callbacks that call paymentService after a disconnect would find it null.
            paymentService = null;
        }
    };

    /**
     * Null until onServiceConnected runs and again after a disconnect.
     */
    private PaymentBinder paymentService;

    /**
     * serviceBound records whether bindService succeeded. onDestroy unbinds only when both this
     * flag and paymentService show a live connection.
     */
    private void bindPayService() {
        Intent intent = new Intent(this, QuickGameSdkService.class);
        intent.setAction("com.quickgame.android.sdk.PAYMENT_SERVICE");
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean serviceBound = false;

    private void setupBilling() {
        // GooglePayManager is a singleton holding a single listener, so this activity receives
        // every billing callback until onDestroy replaces it with null. The listener is set before
        // startSetup so that setup results reach it.
        GooglePayManager.getInstance().setListener(new GooglePayListener() {
            @Override
            public void onSetupSuccess() {
                Log.d("GPActivity", "google play setup success!");
                orderInfo.changeType(30);
                Log.d("GPActivity", orderInfo.getPayType());
                // The result of the query comes back through onQuerySuccessful, onQueryNoPurchase
                // or onQueryFailed.
                GooglePayManager.getInstance().queryPurchases(orderInfo.getGoodsId(), skuType);
            }

            @Override
            public void onSetupFailed(String msg) {
                Log.d("GPActivity", "google play setup failed:" + msg);
                showToast(msg);
                finishWithError("google play setup failed:" + msg);
            }

            @Override
            public void onQuerySuccessful(Purchase purchase) {
                Log.d("GPActivity", "onQuerySuccessful");
                queriedPurchase = purchase;

                String payType = singlePlay ? singlePlayType : signatureType ;
                paymentService.verifyHistoryPurchase(purchase.getOriginalJson(), payType, purchase.getAccountIdentifiers().getObfuscatedProfileId());
            }

            @Override
            public void onQueryFailed(String msg) {
                Log.d("GPActivity", "onQueryFailed");
                showToast(msg);
                finishWithError("google play query failed. msg:" + msg);
            }

            @Override
            public void onPaySuccessful(Purchase purchase, String productOrderNo) {
                Log.d("GPActivity", "onPaySuccessful");

                paidPurchase = purchase;

                // The order is persisted before verification, so its details remain on disk even
                // if the flow stops partway.
                saveOrderPrefs(productOrderNo);

                String payType;
                // 单机模式直接回调支付成功并上报
                if(singlePlay){
                    payType = singlePlayType;
                    Log.d("GPActivity", "支付当前商品成功，直接回调 ");

                    if (SdkConfig.getInstance().getPayCallback() != null) {
                        SdkConfig.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), orderInfo.getGoodsId(), orderInfo.getExtrasParams());
                    }

                    reportPurchase(purchase);
                    SdkConfig.getInstance().recordPaidOrder(orderInfo);
                }else{
                    if (skuType.equals("inapp")) {
                        payType = signatureType;
                        // 服务器验证
                        showLoading("loading...");
                    } else {
                        payType = subscriptionType;
                        // 服务器验证
                        showLoading("loading...");
                    }
                }

                // All three branches end up here. The reply is handled by the
                // MSG_VERIFY_GOOGLE_PLAY_CURRENT branch, which then consumes or acknowledges
                // paidPurchase.
                paymentService.verifyPurchase(purchase.getOriginalJson(), payType, productOrderNo);
            }

            @Override
            public void onPayFailed(String msg) {
                Log.d("GPActivity", "onPayFailed");
                finishWithError("google play pay failed. msg:" + msg);
            }

            @Override
            public void onPayCancel() {
                finishWithCancel();
            }

            @Override
            public void onConsumeHistoryFailed(String msg) {
                Log.d("GPActivity", "onConsumeHistoryFailed");
                finishWithError("after query consume failed:" + msg);
            }

            @Override
            public void onConsumeCurrentSuccessful(Purchase purchase) {
                Log.d("GPActivity", "onConsumeCurrentSuccessful");
                // 非单机模式时上报并回调支付成功
                if(!singlePlay){
                    reportPurchase(purchase);

                    SdkConfig.getInstance().recordPaidOrder(orderInfo);

                    if (SdkConfig.getInstance().getPayCallback() != null) {
                        SdkConfig.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), orderInfo.getGoodsId(), orderInfo.getExtrasParams());
                    }
                }
                finish();
            }

            @Override
            public void onConsumeCurrentFailed(String msg) {
                Log.d("GPActivity", "after pay consume failed:" + msg);
                finishWithError("after pay consume failed:" + msg);
            }

            @Override
            public void onQueryNoPurchase() {
                Log.d("GPActivity", "onQuerySuccessful:xxx");

                paymentService.createOrder(orderInfo, roleInfo);

            }
        });

        GooglePayManager.getInstance().startSetup(this);
    }

    /**
     * Uses receipt tracking with the purchase and publicKey when a key has been received, and
     * plain tracking otherwise; either way it then records the purchase event. Every exception is
     * caught and printed, so a tracking failure never interrupts the payment flow.
     */
    private void reportPurchase(Purchase orderPurchase){
        try {
            if(!publicKey.isEmpty()) {
                AdjustEventTracker.getInstance()
                        .trackPurchaseWithReceipt(String.valueOf(orderInfo.getAmount()), orderInfo.getProductOrderId(), orderInfo.getGoodsId(), orderInfo.getOrderSubject(),
                                orderInfo.getSuggestCurrency(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getServerId(), roleInfo.getServerName(), orderPurchase, publicKey);
            }else{
                AdjustEventTracker.getInstance()
                        .trackPurchase(String.valueOf(orderInfo.getAmount()), orderInfo.getProductOrderId(), orderInfo.getGoodsId(), orderInfo.getOrderSubject(), orderInfo.getSuggestCurrency(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getServerId(), roleInfo.getServerName());
            }
            SdkConfig.getInstance().trackPurchaseEvent("adj_purchase_token", orderInfo.getProductOrderId(), String.valueOf(orderInfo.getAmount()),
                    orderInfo.getOrderSubject(), orderInfo.getGoodsId(), orderInfo.getSuggestCurrency());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        QGLog.d("GPActivity", "onDestroy");
        super.onDestroy();
        unregisterOrderReceiver();
        if (paymentService != null && serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        SdkConfig.payFlowFinished = true;
        GooglePayManager.getInstance().setListener((GooglePayListener) null);
    }

    @Override
    protected void onResume() {
        QGLog.d("GPActivity", "onResume");
        super.onResume();
    }

    /**
     * Registers at most once, because the field is checked first. RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts from within this app.
     */
    private void registerOrderReceiver() {
        if (orderReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY");
            filter.addAction("com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY_ON_START");
            filter.addAction("com.quickgame.android.sdk.PAY_ORDER");
            filter.addAction("com.quickgame.android.sdk.REPAY_ORDER");

            orderReceiver = new OrderActionReceiver();
            ContextCompat.registerReceiver(this, orderReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The field is set to null afterwards, so a second call does nothing.
     */
    public void unregisterOrderReceiver() {
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
            orderReceiver = null;
        }
    }

    // 广播转发给 Handler 的消息类型与结果码
    private static final class MessageTriggers {
        /**
         * Each value is the Message.what that OrderActionReceiver assigns to one broadcast action.
         */
        static final int MSG_PAYMENT = 1;
        static final int MSG_VERIFY_GOOGLE_PLAY_CURRENT = 2;
        static final int MSG_VERIFY_GOOGLE_PLAY_HISTORY = 3;
        static final int MSG_REPAY_ORDER = 4;

        /**
         * These values go in Message.arg1 and are chosen by which key is present in the broadcast
         * extras.
         */
        static final int RC_SUCCESS = 1;
        static final int RC_ERROR = 2;
        static final int RC_RESPONSE = 3;
    }

    /**
     * Turns each service broadcast into one Message for ResultHandler: the action selects what,
     * and the extras select arg1 and obj. Broadcasts without an action are ignored.
     */
    private class OrderActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            // obtainMessage targets messageHandler, so sendToTarget below delivers the message to
            // ResultHandler.
            Message msg = messageHandler.obtainMessage();

            if ("com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY".equals(action)) {
                msg.what = MessageTriggers.MSG_VERIFY_GOOGLE_PLAY_CURRENT;
            }

            if ("com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY_ON_START".equals(action)) {
                msg.what = MessageTriggers.MSG_VERIFY_GOOGLE_PLAY_HISTORY;
            }

            if ("com.quickgame.android.sdk.PAY_ORDER".equals(action)) {
                msg.what = MessageTriggers.MSG_PAYMENT;
            }

            if ("com.quickgame.android.sdk.REPAY_ORDER".equals(action)) {
                msg.what = MessageTriggers.MSG_REPAY_ORDER;
            }

            // The checks run in order and later ones overwrite earlier ones. If extras hold both
            // "error_data" and "data", arg1 ends up as RC_RESPONSE and obj holds the "data"
            // string.
            if (bundle.containsKey("result")) {
                msg.arg1 = MessageTriggers.RC_SUCCESS;
            }
            if (bundle.containsKey("error_data")) {
                msg.arg1 = MessageTriggers.RC_ERROR;
                msg.obj = bundle.getString("error_data");
            }
            if (bundle.containsKey("data")) {
                msg.arg1 = MessageTriggers.RC_RESPONSE;
                msg.obj = bundle.getString("data");
            }
            msg.sendToTarget();
        }

    }

    /**
     * A static class holding only a WeakReference, so queued messages do not keep a destroyed
     * activity alive. Every branch checks get() before touching the activity. Dispatch is by what
     * first, then by arg1.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<GooglePlayActivity> activityRef;

        public ResultHandler(GooglePlayActivity activity) {
            activityRef = new WeakReference<GooglePlayActivity>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The order reply is JSON with data.orderNo and an optional top-level pubKey.
                // Example: {"data":{"orderNo":"A1"},"pubKey":"k"} launches the purchase for order
                // "A1" and sets publicKey to "k". A parse failure is reported as a payment
                // failure.
                case MessageTriggers.MSG_PAYMENT:
                    switch (msg.arg1) {
                        case MessageTriggers.RC_RESPONSE:
                            try {
                                Log.d("GPActivity", "get orderId successful.");
                                Log.d("GPActivity", "get orderId :" + msg.obj);
                                JSONObject jsonObject = new JSONObject((String) msg.obj);
                                String orderId = jsonObject.getJSONObject("data").getString("orderNo");
                                if(jsonObject.has("pubKey")){
                                    publicKey = jsonObject.getString("pubKey");
                                }
                                if (activityRef.get() != null) {
                                    activityRef.get().dismissLoading();
                                }

                                if (activityRef.get() != null) {
                                    GooglePayManager.getInstance().launchPurchase(activityRef.get(), activityRef.get().orderInfo.getGoodsId(), orderId);
                                    // Once the purchase screen is launched, cancelling the loading
                                    // dialog is treated as an error rather than a cancel.
                                    activityRef.get().cancelable = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (activityRef.get() != null) {
                                    activityRef.get().finishWithError("get orderId Exception.");
                                }
                            }
                            break;
                        case MessageTriggers.RC_ERROR:
                            Log.e("GPActivity", "MSG_PAYMENT error_data:" + msg.obj.toString());
                            if (activityRef.get() != null) {
                                activityRef.get().finishWithError("get orderId failed.");
                            }
                            break;
                    }
                    break;

                // The server accepted the receipt only when data.message contains
                // "AsyRequestSuccess". In that case an inapp purchase is consumed and a
                // subscription is acknowledged, and the flow continues in
                // onConsumeCurrentSuccessful or onConsumeCurrentFailed. Any other message, or a
                // parse error, reports failure.
                case MessageTriggers.MSG_VERIFY_GOOGLE_PLAY_CURRENT:
                    switch (msg.arg1) {
                        case MessageTriggers.RC_RESPONSE:
                            Log.d("GPActivity", "verify current google play order successful. && msg:" + msg.obj);
                            try {
                                JSONObject jsonObject = new JSONObject((String) msg.obj);
                                String message = jsonObject.getJSONObject("data").getString("message");
                                if (message.contains("AsyRequestSuccess")) {
                                    if (activityRef.get() != null) {
                                        // 凭证上报成功，消耗订单
                                        if ("inapp".equals(activityRef.get().skuType)) {
                                            GooglePayManager.getInstance().consumeCurrentPurchase(activityRef.get().paidPurchase);
                                        } else {
                                            GooglePayManager.getInstance().acknowledgePurchase(activityRef.get().paidPurchase);
                                        }
                                    }
                                } else {
                                    if (activityRef.get() != null) {
                                        activityRef.get().finishWithError("verify current google play order failed. " + msg.obj.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (activityRef.get() != null) {
                                    activityRef.get().finishWithError("verify current google play order Exception.");
                                }
                            }
                            break;
                        case MessageTriggers.RC_ERROR:
                            Log.e("GPActivity", "GP验证当前：" + msg.obj);
                            if (activityRef.get() != null) {
                                activityRef.get().showToast(msg.obj.toString());
                                activityRef.get().finishWithError("verify current google play order failed. " + msg.obj.toString());
                            }
                            break;
                    }
                    break;

                // This branch uses the same acceptance test as the current-order branch, but
                // settles queriedPurchase and then finishes straight away with no pay callback,
                // because no new purchase was made in this run.
                case MessageTriggers.MSG_VERIFY_GOOGLE_PLAY_HISTORY:
                    switch (msg.arg1) {
                        case MessageTriggers.RC_RESPONSE:
                            Log.d("GPActivity", "verify history google play order successful && msg:" + msg.obj);
                            try {
                                JSONObject jsonObject = new JSONObject((String) msg.obj);
                                String message = jsonObject.getJSONObject("data").getString("message");
                                if (message.contains("AsyRequestSuccess")) {
                                    if (activityRef.get() != null) {
                                        if ("inapp".equals(activityRef.get().skuType)) {
                                            GooglePayManager.getInstance().consumeHistoryPurchase(activityRef.get().queriedPurchase);
                                        } else {
                                            GooglePayManager.getInstance().acknowledgePurchase(activityRef.get().queriedPurchase);
                                        }
                                        activityRef.get().finishActivity();
                                    }
                                } else {
                                    if (activityRef.get() != null) {
                                        activityRef.get().finishWithError("verify history google play order failed2. " + msg.obj.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("GPActivity", "verify history google play order Exception.");
                            }
                            break;
                        // The "Ack=1" check runs against the raw error text. Its consume step uses
                        // consumeHistoryPurchase whatever the skuType is.
                        case MessageTriggers.RC_ERROR:
                            Log.e("GPActivity", "GP验证历史" + msg.obj);
                            if (msg.obj.toString().contains("Ack=1")) { // Ack=1 时消耗历史订单并结束页面
                                if (activityRef.get() != null) {
                                    GooglePayManager.getInstance().consumeHistoryPurchase(activityRef.get().queriedPurchase);
                                    activityRef.get().finishActivity();
                                }
                            } else {
                                if (activityRef.get() != null) {
                                    activityRef.get().showToast(msg.obj.toString());
                                    activityRef.get().finishWithError("verify history google play order failed1. " + msg.obj.toString());
                                }
                            }
                            break;
                    }
                    break;
                // A repay reply only logs the new order number and closes the screen. No purchase
                // is launched and no pay callback is made.
                case MessageTriggers.MSG_REPAY_ORDER:
                    switch (msg.arg1) {
                        case MessageTriggers.RC_RESPONSE:
                            try {
                                QGLog.d("GPActivity", "生成新订单.成功");
                                JSONObject jsonObject = new JSONObject((String) msg.obj);
                                String orderId = jsonObject.getJSONObject("data").getString("orderNo");

                                if (activityRef.get() != null) {
                                    QGLog.d("GPActivity", "新订单：" + orderId + "商品id：" + activityRef.get().orderInfo.getGoodsId());
                                    activityRef.get().finish();
                                    activityRef.get().dismissLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (activityRef.get() != null) {
                                    activityRef.get().finishWithError("MSG_REPAY_ORDER &&get orderId Exception.");
                                }
                            }
                            break;
                        case MessageTriggers.RC_ERROR:
                            Log.e("GPActivity", "MSG_REPAY_ORDER error_data:" + msg.obj.toString());
                            if (activityRef.get() != null) {
                                activityRef.get().finishWithError("get orderId failed." + msg.obj.toString());
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (FacebookLogin.callbackManager != null) {
            Log.d("GPActivity", "FB onActivityResult in GPActivity.");
            FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call creates and shows a new dialog, and only the latest one is kept in loadingDialog;
     * dismissLoading and finishActivity act on that one.
     */
    public void showLoading(String tag) {
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.show(getSupportFragmentManager(), tag);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes the screen without calling the pay callback; finishWithError and finishWithCancel
     * report first and then call this. An exception from getDialog() or dismissal is caught, so
     * finish() still runs.
     */
    private void finishActivity() {
        Log.d("GPActivity", "finishActivity!!!!!!!!!");
        try {
            if (loadingDialog != null && loadingDialog.getDialog().isShowing()) {
                loadingDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        this.finish();
    }

    /**
     * Reports onPayFailed with the order ids and the reason text. An empty reason comes from
     * onLoadingCancel once the purchase has been launched.
     */
    private void finishWithError(String error) {
        Log.d("GPActivity", "finishActivityForError!!!!!!!!!");
        Log.d("GPActivity", error);

        if (SdkConfig.getInstance().getPayCallback() != null) {
            SdkConfig.getInstance().getPayCallback().onPayFailed(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), error);
        }

        finishActivity();
    }

    /**
     * Reports a cancel with the fixed code "1" and then closes the screen.
     */
    private void finishWithCancel() {
        if (SdkConfig.getInstance().getPayCallback() != null) {
            SdkConfig.getInstance().getPayCallback().onPayCancel(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), "1");
        }

        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(StringIds.payExitTitle))
                    .setMessage(getString(StringIds.payExitMessage))
                    .setNegativeButton(getString(StringIds.payExitConfirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finishWithCancel();
                        }
                    }).setPositiveButton(getString(StringIds.payExitContinue), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            builder.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadingCancel() {
        if (cancelable) {
            finishWithCancel();
        } else {
            finishWithError("");
        }
    }

    /**
     * Writes into the private "quickOrder" preferences file. The order number is written only when
     * it is non-empty, so an earlier stored value survives an empty one. commit() writes
     * synchronously on the calling thread.
     */
    private void saveOrderPrefs(String orderNo) {
        orderPrefs = getSharedPreferences("quickOrder", MODE_PRIVATE);
        prefsEditor = orderPrefs.edit();
        if(!TextUtils.isEmpty(orderNo)) {
            prefsEditor.putString("quickNum", orderNo);
        }
        if(orderInfo != null) {
            prefsEditor.putString("sku", orderInfo.getGoodsId());
            prefsEditor.putString("amount", String.valueOf(orderInfo.getAmount()));
            prefsEditor.putString("productOrderId", orderInfo.getProductOrderId());
            prefsEditor.putString("orderSubject", orderInfo.getOrderSubject());
            prefsEditor.putString("suggestCurrency", orderInfo.getSuggestCurrency());
            prefsEditor.putString("extrasParams", orderInfo.getExtrasParams());
        }
        if(roleInfo != null) {
            prefsEditor.putString("roleId", roleInfo.getRoleId());
            prefsEditor.putString("roleName", roleInfo.getRoleName());
            prefsEditor.putString("roleLevel", roleInfo.getRoleLevel());
            prefsEditor.putString("serverId", roleInfo.getServerId());
            prefsEditor.putString("serverName", roleInfo.getServerName());
        }
        prefsEditor.commit();
    }
}
