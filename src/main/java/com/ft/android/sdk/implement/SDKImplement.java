/*
 * Wraps the QuickGameManager SDK in one process-wide singleton that the game calls for init,
 * login, logout, payment, role reporting, sharing, binding, local order history and activity
 * lifecycle forwarding. init registers an SDKCallback whose login, logout and pre-registration
 * handlers read the listeners and role fields that login, SetSDKLogoutListener,
 * setPreRegisterListener, enterGame and createRole store on this instance, so those calls must
 * come before the matching SDK events for their values to be seen. login depends on init: it
 * reschedules itself every 3000 ms on the main thread until isInit is true. Role fields kept by
 * enterGame, createRole and SDKRoleInfoUpdate are later read by pay, SDKShare, the community UI
 * and the invite requests. onDestroy clears the singleton, so the next getInstance returns a fresh
 * instance with empty state that needs init again.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetLocalOrdersListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKLikeListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.ft.android.sdk.Listener.SDKShareListener;
import com.ft.android.sdk.external.UUNetCheck;
import com.ft.android.sdk.external.UUReviewManager;
import com.ft.android.sdk.utils.BaseSDKHttpRequset;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.rallevia.android.sdk.payment.PayOrder;
import com.rallevia.android.sdk.listener.QueryLocalOrderListener;
import com.rallevia.android.sdk.model.QGUserHolder;
import com.uu.community.APICommunityInterface;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKImplement {
    /**
     * Singleton slot: getInstance fills it on first use, and onDestroy sets it back to null,
     * dropping every listener, role value and the init flag.
     */
    private static SDKImplement mImplement = null;
    /**
     * Assigned only in init, so every method that calls through it needs init to have run on this
     * same instance first.
     */
    QuickGameManager sdkInstance;
    private Activity mActivity;
    /**
     * Filled from userData.getUid() on a successful login and empty before that; enterGame,
     * createRole and the invite requests send whatever it holds at the time.
     */
    private String userId = "";
    /**
     * Stored by login before the init check so the login callback registered in init can reach it;
     * each callback branch tests it for null.
     */
    private SDKLoginListener mSDKLoginListener;
    private String userName = "";
    private SDKInitListener initListener = null;
    private SDKPayListener mPayListener = null;
    private SDKPreRegisterListener mPreRegisterListener = null;
    /**
     * Becomes true only when the SDK reports a successful init and goes back to false on a failed
     * attempt; login keeps rescheduling itself while it is false.
     */
    private boolean isInit = false;
    /**
     * Taken from userData.isPreReg() on each successful login and forced to true by
     * onPreRegCheckSuccess.
     */
    public boolean isPreRegister = false;
    private Application mApplication = null;
    private SDKLogoutListener mLogoutListener = null;
    /**
     * The role fields start as "" or "0", but enterGame and createRole overwrite all of them with
     * optString results, which are "" for missing keys, so a role JSON without roleLevel leaves
     * mRoleLevel as "" rather than "0".
     */
    String mRoleId = "";
    String mRoleName = "";
    String mRoleLevel = "0";
    String mServerName = "";
    String mVipLevel = "0";
    String mRoleUnion = "";
    String mRoleBalance = "0";
    String mServerId = "";

    /**
     * Set by SDKQuestionnaire, which does nothing else with it.
     */
    public SDKQuestionListener mQuestionListener = null;

    /**
     * Builds the instance lazily, both on the first call and on the first call after onDestroy has
     * cleared it.
     */
    public static SDKImplement getInstance() {
        if (mImplement == null) {
            mImplement = new SDKImplement();
        }
        return mImplement;
    }

    public void setPreRegisterListener(SDKPreRegisterListener listener) {
        this.mPreRegisterListener = listener;
    }

    public SDKPreRegisterListener getPreRegisterListener() {
        return mPreRegisterListener;
    }

    /**
     * Reads the UUChannelId and SDKProductCode meta-data, logs begin_init, registers the
     * SDKCallback with the trimmed product code, applies the SDKFloating flag and records the
     * first launch. UUChannelId must hold a number, since the login handlers parse it with
     * Integer.valueOf. Any exception raised while reading meta-data or registering is caught and
     * only printed, so the listener then gets neither initSuccess nor initFail.
     */
    public void init(final Activity activity, final SDKInitListener listener) {
        mActivity = activity;
        FTSDKUtils.logD("begin init");
        sdkInstance = QuickGameManager.getInstance();
        final String channelid = FTSDKUtils.getMetaParam(activity, "UUChannelId");
        this.initListener = listener;
        String sdkProductCode = "";
        try {
            sdkProductCode = FTSDKUtils.getMetaParam(activity, "SDKProductCode");
            FTSDKUtils.logD("sdkProductCode:" + sdkProductCode);
            DataCollect.SDKCustomEvent(activity, "begin_init", "");
            // The product code is trimmed before use, so a meta-data value of " ABC " is passed as
            // "ABC".
            sdkInstance.init(activity, sdkProductCode.trim(), new QuickGameManager.SDKCallback() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                    if (isSuccess) {
                        DataCollect.SDKCustomEvent(activity, "init_success", "");
                        isInit = true;
                        // isInit is set before initSuccess is called, so a login issued from
                        // inside initSuccess already passes the init check.
                        listener.initSuccess(FTSDKUtils.initInfoToJson(1, "success"));
                    } else {
                        // On failure the whole init is run again with the same listener 3000 ms
                        // later, as login waits for it. The retry registers a fresh SDKCallback, and
                        // the listener gets one initFail per failed attempt and may still get
                        // initSuccess later.
                        isInit = false;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                SDKImplement.this.init(activity, listener);
                            }
                        }, 3000);
                        listener.initFail(FTSDKUtils.initInfoToJson(-1, "fail"));
                    }
                    FTSDKUtils.logD("init result:" + isSuccess);
                }

                @Override
                public void onLoginFinished(QGUserData userData, QGUserHolder loginResult) {

                    if (loginResult.getStateCode() == 1) {
                        userId = userData.getUid();
                        String userToken = userData.getToken();
                        String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
                        // isPreReg is guarded on its own, so if it throws, isPreRegister keeps its
                        // earlier value and the login still goes ahead.
                        try {
                            isPreRegister = userData.isPreReg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FTSDKUtils.logD("onLoginFinished isPreRegister:" + isPreRegister);
                        FTSDKUtils.logD("userOpenType:" + userData.getOpenType());
                        // Maps the SDK open type to the loginType sent to the game: guests get
                        // "0", the listed open types get fixed codes, and any other open type gets
                        // "101". For example, a non-guest with open type "9" gets "7", while open
                        // type "10" gets "6", the same as the starting value.
                        String loginType = "6";
                        if (userData.isGuest()) {
                            loginType = "0";
                        } else {
                            if (userData.getOpenType().equals("8")) {
                                loginType = "3";
                            } else if (userData.getOpenType().equals("6")) {
                                loginType = "2";
                            } else if (userData.getOpenType().equals("9")) {
                                loginType = "7";
                            } else if (userData.getOpenType().equals("10")) {
                                loginType = "6";
                            } else if (userData.getOpenType().equals("11")) {
                                loginType = "5";
                            } else if (userData.getOpenType().equals("13")) {
                                loginType = "1";
                            } else if (userData.getOpenType().equals("14")) {
                                loginType = "8";
                            } else {
                                loginType = "101";
                            }
                        }
                        // A bound email overrides every earlier choice, guests included, so a user
                        // with open type "6" and a bound email is reported with loginType "1"
                        // instead of "2".
                        QGUserBindInfo userBindInfo = sdkInstance.getUserBindInfo();
                        if (userBindInfo.isBindEmail()) {
                            loginType = "1";
                        }

                        // The success payload carries result code 1, the uid and token, the
                        // channel id parsed as an int, the UUGameId meta-data and the loginType
                        // chosen above.
                        String loginInfo = FTSDKUtils.loginInfoToJson(activity, 1, userId, userToken, Integer.valueOf(channelid), gameId, loginType, isPreRegister, "");

                        // An empty uid means no loginSuccess is delivered, although the float view
                        // below is still shown.
                        if (mSDKLoginListener != null && !TextUtils.isEmpty(userId)) {
                            mSDKLoginListener.loginSuccess(loginInfo);
                        }
                        try {
                            FTSDKUtils.logD("Activity:" + activity.isFinishing() + ";activity instance;" + activity);
                            // The float view is attached to mActivity, the activity from the
                            // latest init call, while the log line above reports the state of the
                            // callback's own activity.
                            sdkInstance.showFloatView(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (loginResult.getStateCode() == 2) {
                        if (mSDKLoginListener != null) {
                            mSDKLoginListener.loginCancel();
                        }
                    } else {
                        // The failure payload uses result code -1, an empty uid and token, and
                        // loginType "-1".
                        String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
                        if (mSDKLoginListener != null) {
                            mSDKLoginListener.loginFail(FTSDKUtils.loginInfoToJson(activity, -1, "", "", Integer.valueOf(channelid), gameId, "-1", false, ""));
                        }
                    }
                }

                @Override
                public void onLogout() {
                    if (mLogoutListener != null) {
                        mLogoutListener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));
                    }
                }

                @Override
                public void onGooglePlaySub(String productCode, String sdkOrder, boolean isFirstSub, boolean isContact) {
                    FTSDKUtils.logD("商品id=" + productCode + "&&首次订阅的sdkOrder=" + sdkOrder + "&&是否订阅=" + isFirstSub + "&&是否确认" + isContact);
                }

                @Override
                public void onPreRegCheckSuccess() {
                    FTSDKUtils.logD("onPreRegCheckSuccess:" + userId);
                    // isPreRegister is forced true just above, so only the listener and a known
                    // role id gate the report. If no role has been entered yet, nothing is sent
                    // here; DataCollect.enterGame sends it once a role is entered.
                    isPreRegister = true;
                    if (mPreRegisterListener != null && isPreRegister && !TextUtils.isEmpty(mRoleId)) {
                        UUMethod.sendRegister(activity, userId, mRoleId, mServerId);
                        mPreRegisterListener.onSuccess(userId, mRoleId, mServerId);
                    }
                }
            });
            try {
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
                // different SDKFloating value turns the float dialog off.
                boolean isShowFloat = Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "SDKFloating"));
                if (isShowFloat) {
                    sdkInstance.setShowFloatDialog(true);
                } else {
                    sdkInstance.setShowFloatDialog(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every init call, including the 3000 ms retries, but the stored flag inside
            // firstOpenCollect keeps first_launch to a single report.
            firstOpenCollect(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends first_launch once per install by keeping a firstOpen flag in the uu_sdk_colect
     * preferences. On the first init the flag reads false, so the event is sent and true is
     * written; later inits read true and skip. Clearing app data resets the flag. commit writes
     * synchronously, so the flag is stored before this returns.
     */
    private void firstOpenCollect(Activity activity) {

        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            boolean firstOpen = sharedPreferences.getBoolean("firstOpen", false);
            if (!firstOpen) {
                FTSDKUtils.logD("firstOpenCollect");
                DataCollect.SDKCustomEvent(activity, "first_launch", "");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("firstOpen", true);
                edit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Meant to be called with the Application, before SetSDKPayListener and queryProductInfo,
     * because both read the mApplication stored here. The steps run in order inside a single try,
     * so an exception in one step skips all the ones after it. The SDK base URL is replaced only
     * when FTSDKUtils.getUrl returns a non-empty value; otherwise QuickGameManager keeps its own.
     */
    public void SDKApplicationInit(Application application) {
        mApplication = application;
        try {
            FTSDKUtils.logD("SDKApplicationInit ");
            FTSDKUtils.getAdvertisingId(application);
            UUNetCheck.INSTANCE.netWorkInit(application.getApplicationContext());
            QuickGameManager.getInstance().getFirebaseManager(application).setAnalyticsEnable(true);
            AppEventsLogger.activateApp(application);
            BaseSDKHttpRequset.getIpInfo(application);
            BaseSDKHttpRequset.getQueryProductInfo(application);
            SDKRequest.getDataUrl(application);
            if (!TextUtils.isEmpty(FTSDKUtils.getUrl(application, "1000100000"))) {
                QuickGameManager.getInstance().setBaseUrl(FTSDKUtils.getUrl(application, "1000100000"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes mApplication along with the listener, so it relies on SDKApplicationInit having
     * stored the Application first.
     */
    public void SetSDKPayListener(SDKPayListener listener) {
        mPayListener = listener;
        UUMethod.setCallbackListener(mApplication, mPayListener);
    }

    /**
     * Stores the listener and logs begin_login, then on the UI thread starts either the SDK's free
     * login or its normal login, depending on whether the FreeLogin meta-data reads "true". When
     * init has not finished, the call reschedules itself after 3000 ms, so begin_login is logged
     * again on every retry. A null loginListener also takes the retry path, so the SDK login is
     * never started for it.
     */
    public void login(final Activity activity, final SDKLoginListener loginListener) {
        mSDKLoginListener = loginListener;
        DataCollect.SDKCustomEvent(activity, "begin_login", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null && isInit) {
                    boolean isFreeLogin = false;
                    try {
                        isFreeLogin = Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "FreeLogin"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isFreeLogin) {
                        sdkInstance.freeLogin(activity);
                    } else {
                        sdkInstance.login(activity);
                    }
                } else {
                    // not initialized yet: retry the login later
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        public void run() {
                            FTSDKUtils.logD("login postDelayed:" + isInit);
                            SDKImplement.this.login(activity, loginListener);
                        }
                    }, 3000);
                }
            }
        });

    }

    public void SetSDKLogoutListener(SDKLogoutListener callback) {
        FTSDKUtils.logD("SetSDKLogoutListener");
        mLogoutListener = callback;
    }

    /**
     * Calls the SDK logout and then reports success with result code 1 at once, without waiting
     * for the SDK. A listener passed here takes precedence over the one from SetSDKLogoutListener.
     * If both are null, nothing is reported and the OpenAutoAddOrder step is skipped. When
     * OpenAutoAddOrder reads "true", endRestoreHistoryOrder is called after success is reported.
     */
    public void logout(final Activity activity, final SDKLogoutListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.logout(activity);
                if (listener == null) {
                    if (mLogoutListener != null) {
                        mLogoutListener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));

                        try {
                            boolean isAutoAddOrder = false;
                            isAutoAddOrder = Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "OpenAutoAddOrder"));
                            if (isAutoAddOrder) {
                                QuickGameManager.getInstance().endRestoreHistoryOrder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    listener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));
                    try {
                        boolean isAutoAddOrder = false;
                        isAutoAddOrder = Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "OpenAutoAddOrder"));
                        if (isAutoAddOrder) {
                            QuickGameManager.getInstance().endRestoreHistoryOrder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Parses the role JSON and overwrites all eight role fields before reporting. Malformed JSON
     * makes the JSONObject constructor throw before any field is assigned, so the earlier values
     * stay. The userId sent is the one kept from login, which is empty if this runs before login.
     */
    public void enterGame(Activity activity, String roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            mRoleName = jsonObject.optString("roleName");
            mRoleId = jsonObject.optString("roleId");
            mRoleLevel = jsonObject.optString("roleLevel");
            mServerName = jsonObject.optString("serverName");
            mVipLevel = jsonObject.optString("vipLevel");
            mRoleUnion = jsonObject.optString("roleUnion");
            mRoleBalance = jsonObject.optString("roleBalance");
            mServerId = jsonObject.optString("serverId");
            DataCollect.enterGame(activity, userId, mRoleId, mRoleLevel, mRoleName, mServerName, mVipLevel, mServerId, mRoleUnion, mRoleBalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like enterGame, replacing all eight role fields, but reports through
     * DataCollect.SDKCreateRole.
     */
    public void createRole(Activity activity, String roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            mRoleName = jsonObject.optString("roleName");
            mRoleId = jsonObject.optString("roleId");
            mRoleLevel = jsonObject.optString("roleLevel");
            mServerName = jsonObject.optString("serverName");
            mVipLevel = jsonObject.optString("vipLevel");
            mRoleUnion = jsonObject.optString("roleUnion");
            mRoleBalance = jsonObject.optString("roleBalance");
            mServerId = jsonObject.optString("serverId");

            DataCollect.SDKCreateRole(activity, userId, mRoleId, mRoleLevel, mRoleName, mServerName, mVipLevel, mServerId, mRoleUnion, mRoleBalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input is ignored. The local userId hides the field, so the report carries the
     * JSON's userId, not the one from login. The JSON's roleId is read but never copied into
     * mRoleId, so the report uses the roleId kept from enterGame or createRole: with
     * {"roleId":"42"} and a stored mRoleId of "7", "7" is sent. The other six role fields are
     * replaced, with "" for missing keys.
     */
    public void SDKRoleInfoUpdate(Activity activity, String roleInfo) {
        FTSDKUtils.logD("SDKRoleInfoUpdate roleInfo:" + roleInfo);
        if (!TextUtils.isEmpty(roleInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(roleInfo);
                String userId = jsonObject.optString("userId");
                String roleId = jsonObject.optString("roleId");
                String roleName = jsonObject.optString("roleName");
                String roleLevel = jsonObject.optString("roleLevel");
                String serverName = jsonObject.optString("serverName");
                String serverId = jsonObject.optString("serverId");
                String vipLevel = jsonObject.optString("vipLevel");
                String roleUnion = jsonObject.optString("roleUnion");
                String roleBalance = jsonObject.optString("roleBalance");

                this.mRoleName = roleName;
                this.mRoleLevel = roleLevel;
                this.mServerName = serverName;
                this.mServerId = serverId;
                this.mVipLevel = vipLevel;
                this.mRoleUnion = roleUnion;
                this.mRoleBalance = roleBalance;
                DataCollect.SDKRoleInfoUpdate(activity, userId, this.mRoleId, this.mRoleLevel, this.mRoleName, this.mServerName, this.mVipLevel, this.mServerId, this.mRoleUnion, this.mRoleBalance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the event name and parameters, then hands both to DataCollect.SDKCustomEvent unchanged.
     */
    public void SDKCustomEvent(Context context, String eventName, String paramsStr) {
        FTSDKUtils.logD("SDKCustomEvent eventId:" + eventName);
        FTSDKUtils.logD("SDKCustomEvent data:" + paramsStr);
        DataCollect.SDKCustomEvent(context, eventName, paramsStr);
    }

    /**
     * Runs on the UI thread and reads the user and role values saved in the mopub_user
     * preferences, using "" for any missing key.
     */
    public void SDKService(Activity activity) {
        FTSDKUtils.logD("SDKService");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                    String userId = preferences.getString("uid", "");
                    String roleId = preferences.getString("roleId", "");
                    String serverId = preferences.getString("serverId", "");
                    String roleLevel = preferences.getString("roleLevel", "");
                    String roleName = preferences.getString("roleName", "");
                    String serverName = preferences.getString("serverName", "");
                    JSONObject jsonObject = new JSONObject();
                    // The user id falls back in order: saved uid, then the Google advertising id,
                    // then the MD5 of the device id, so an id is used even before any login has
                    // been saved.
                    if (TextUtils.isEmpty(userId)) {
                        userId = FTSDKUtils.googleAdid(activity);
                        if (TextUtils.isEmpty(userId)) {
                            userId = FTSDKUtils.getDeviceID(activity);
                            userId = MD5.getMD5(userId);
                        }
                    }
                    jsonObject.put("userId", userId);
                    jsonObject.put("roleName", roleName);
                    jsonObject.put("serverId", serverId);
                    jsonObject.put("serverName", serverName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs sdkprepay, stores payListener as mPayListener and runs OtherOperation.pay on the UI
     * thread. The role id, name, level, server name and VIP level come from the stored role
     * fields, while userId, gameId and serverId are taken from the caller. Storing the listener
     * here does not pass it to UUMethod the way SetSDKPayListener does.
     */
    public void pay(final Activity activity, final String userId, final String gameId, final String serverId, final String productId, final String gameCustomInfo, final String amount, final String diamondAmount, final String productDescription, final String productName, final String ext, final SDKPayListener payListener) {
        mPayListener = payListener;
        DataCollect.SDKCustomEvent(activity, "sdkprepay", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OtherOperation.pay(activity, mRoleId, mRoleName, mRoleLevel, mServerName, mVipLevel, userId, gameId, serverId, productId, gameCustomInfo, amount, diamondAmount, productDescription, productName, ext, payListener);
            }
        });
    }


    /**
     * Opens the SDK user center on the UI thread.
     */
    public void userCenter(Activity activity) {
        FTSDKUtils.logD("uerCenter");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.enterUserCenter(activity);
            }
        });
    }

    /**
     * Reports exit success with resultCode 1 and message "success" right away, without calling the
     * SDK; with a null listener nothing happens.
     */
    public void sdkExit(final Activity activity, SDKExitListener listener) {
        FTSDKUtils.logD("sdkExit");
        if (listener != null) {
            try {
                JSONObject exitInfo = new JSONObject();
                exitInfo.put("resultCode", 1);
                exitInfo.put("message", "success");
                listener.exitSuccess(exitInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the SDK's Facebook share on the UI thread with the server and role ids from the
     * latest enterGame, createRole or SDKRoleInfoUpdate, which are empty strings if none has run.
     */
    public void SDKShare(final Activity activity, SDKShareListener listener, String shareParams) {
        FTSDKUtils.logD("facebookShare");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.callFacebookShare(activity, mServerId, mRoleId);
            }
        });
    }

    public void onNewIntent(Intent intent) {
        FTSDKUtils.logD("onNewIntent");
    }

    /**
     * Each lifecycle call from here on is forwarded to QuickGameManager inside a try, so an SDK
     * exception is printed and does not reach the activity; onNewIntent and onReStart only log.
     */
    public void onCreate(Activity activity) {
        FTSDKUtils.logD("onCreate");
        try {
            QuickGameManager.getInstance().onCreate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        FTSDKUtils.logD("onStart");
        try {
            QuickGameManager.getInstance().onStart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReStart(Activity activity) {
        FTSDKUtils.logD("onRestart");
    }

    public void onResume(Activity activity) {
        FTSDKUtils.logD("onResume");
        try {
            QuickGameManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        FTSDKUtils.logD("onPause");
        try {
            QuickGameManager.getInstance().onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity) {
        FTSDKUtils.logD("onStop");
        try {
            QuickGameManager.getInstance().onStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the float view and clears the singleton after the SDK's onDestroy. Unlike the other
     * forwards this has no try, so an exception from the SDK reaches the caller and mImplement is
     * not cleared.
     */
    public void onDestroy(Activity activity) {
        FTSDKUtils.logD("onDestory");
        QuickGameManager.getInstance().onDestroy(activity);
        QuickGameManager.getInstance().closeFloatView(activity);
        mImplement = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FTSDKUtils.logD("onActivityResult");
        try {
            QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FTSDKUtils.logD("onRequestPermissionsResult");
        try {
            QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the community server id on the static instance first, then opens the community UI with
     * the same value.
     */
    public void UUSDKCommunity(Activity activity) {
        APICommunityInterface.INSTANCE.mServerId = mServerId;
        APICommunityInterface.INSTANCE.showCommunityUI(activity, mServerId);
    }

    /**
     * Builds a new FaceBookFanPage for each call, so no state is kept between calls;
     * facebookFanPageLike below does the same.
     */
    public void openFacebookFanPage(Activity activity) {
        FTSDKUtils.logD("openFacebookFanPage");
        new FaceBookFanPage().openFacebookFanPage(activity);
    }

    public void facebookFanPageLike(Activity activity, SDKLikeListener listener) {
        FTSDKUtils.logD("facebookFanPageLike");
        new FaceBookFanPage().facebookFanPageLike(activity, listener);
    }

    public void SDKAppUpdate(Activity activity) {
        FTSDKUtils.logD("SDKAppUpdate");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String packageName = activity.getPackageName();
                try {
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    FTSDKUtils.logD("SDKAppUpdate packageName:" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new UUReviewManager on the UI thread and passes the listener to its appReview
     * call.
     */
    public void SDKAppReview(final Activity activity, String paramsStr, AppReviewListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UUReviewManager().appReview(activity, listener);
            }
        });
    }

    /**
     * Reads the user, role and domainUrl values saved in the mopub_user preferences rather than
     * the in-memory fields, so missing keys are sent as "" to UUNetCheck.
     */
    public void SDKNetCheck(final Activity activity, String paramsStr) {
        try {
            String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
            SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            String userId = preferences.getString("uid", "");
            String roleId = preferences.getString("roleId", "");
            String serverId = preferences.getString("serverId", "");
            String roleLevel = preferences.getString("roleLevel", "");
            String url = preferences.getString("domainUrl", "");
            UUNetCheck.INSTANCE.netCheck(activity, url, gameId, userId, serverId, roleId, roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the listener in mQuestionListener.
     */
    public void SDKQuestionnaire(Activity activity, String questionInfo, SDKQuestionListener questionListener) {
        mQuestionListener = questionListener;
    }

    /**
     * Reads uid, roleId and serverId from the mopub_user preferences ("" when absent) and asks
     * BaseSDKHttpRequset for the questionnaire state, which is returned through the listener.
     */
    public void isShowQuestionnaire(Activity activity, GetQuestionStateListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
        String userId = preferences.getString("uid", "");
        String roleId = preferences.getString("roleId", "");
        String serverId = preferences.getString("serverId", "");
        BaseSDKHttpRequset.getQuestionnaireState(activity, userId, roleId, serverId, listener);
    }

    public String UUSDKGetIPInfo(Context context) {
        return FTSDKUtils.getIPInfo(context);
    }

    /**
     * Hands the bind listener to UUMethod; this class keeps no reference to it.
     */
    public void setBindListener(SDKBindListener listener) {
        UUMethod.setUserBind(listener);
    }

    /**
     * Opens the same SDK user center as userCenter, but catches any exception the SDK throws.
     */
    public void SDKBindAccount(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sdkInstance.enterUserCenter(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //邮箱绑定
    public void SDKBindEmail(final Activity activity, final SDKBindListener listener) {
        // On the UI thread, checks the current bind info. If an email is already bound, onSuccess
        // is called at once with the uid and 1. Otherwise a bind callback is registered and the
        // SDK bind flow is started with "13". The listener must be non-null, since it is called
        // without a check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    QGUserBindInfo userBindInfo = sdkInstance.getUserBindInfo();
                    boolean bindEmail = userBindInfo.isBindEmail();

                    if (bindEmail) {
                        listener.onSuccess(userBindInfo.getUid(), 1);
                    } else {
                        sdkInstance.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
                            //绑定用户信息发生改变
                            @Override
                            public void onBindInfoChanged(String uid, boolean isChanged, QGUserBindInfo userBindInfo) {
                                // The super call keeps the base callback's behaviour; the email
                                // flag in the new bind info then decides between onSuccess with 1
                                // and onFail.
                                super.onBindInfoChanged(uid, isChanged, userBindInfo);
                                boolean bindEmail = userBindInfo.isBindEmail();
                                if (bindEmail) {
                                    listener.onSuccess(userBindInfo.getUid(), 1);
                                } else {
                                    listener.onFail();
                                }
                            }

                            //退出用户中心
                            @Override
                            public void onexitUserCenter() {
                                super.onexitUserCenter();
                            }
                        });
                        sdkInstance.bindUser("13");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //邀请码
    public void UUSDKInvite(Activity activity, SDKInviteListener listener) {
        // Sends the userId from login and the stored server and role ids, which are empty if login
        // or enterGame has not run yet.
        BaseSDKHttpRequset.getInviteCode(activity, userId, mServerId, mRoleId, listener);
    }

    /**
     * Submits the invite code with the same user, server and role values as UUSDKInvite.
     */
    public void UUSDKSubmitInviteCode(Activity activity, String inviteCode, SDKInviteListener listener) {
        FTSDKUtils.logD("UUSDKSubmitInviteCode");
        BaseSDKHttpRequset.submitInviteCode(activity, userId, mServerId, mRoleId, inviteCode, listener);
    }


    /**
     * Removes the locally stored order that matches the given game order number; the context
     * argument is not needed for this.
     */
    public void deleteOrder(Context context, String cpOrderNo) {
        sdkInstance.removeOrderInfoWithGameOrderNo(cpOrderNo);
    }

    /**
     * Removes every locally stored order.
     */
    public void deleteOrders(Context context) {
        sdkInstance.removeAllOrderInfo();
    }

    /**
     * Asks the SDK for all local orders and answers through the listener with a JSON array string.
     * Each PayOrder's toString is parsed as JSON, extraParam is renamed to customInfo, cpOrderNo
     * is dropped, and productId is mapped through getGameProductId. For example,
     * {"productId":"p1","extraParam":"x","cpOrderNo":"c"} becomes {"productId":<game id for
     * p1>,"customInfo":"x"}. An order whose text is not JSON or has no extraParam or productId
     * throws inside the loop and is skipped. A null map gives "[]".
     */
    public void findHistoryOrders(Context context, GetLocalOrdersListener listener) {
        sdkInstance.findAllOrderInfo(new QueryLocalOrderListener<Map<String, PayOrder>>() {
            @Override
            public void onResult(Map<String, PayOrder> orderInfo) {
                JSONArray array = new JSONArray();
                if (orderInfo != null) {
                    FTSDKUtils.logD("orderInfo size " + orderInfo.entrySet().size());
                    FTSDKUtils.logD("onResult:" + orderInfo);
                    for (String key : orderInfo.keySet()) {
                        try {
                            JSONObject data = new JSONObject(orderInfo.get(key).toString());
                            data.put("customInfo", data.get("extraParam"));
                            data.remove("extraParam");
                            data.remove("cpOrderNo");
                            String productId = "";
                            productId = data.getString("productId");
                            productId = FTSDKUtils.getGameProductId(context, productId);
                            data.put("productId", productId);
                            array.put(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                listener.onSuccess(array.toString());
            }
        });
    }

    /**
     * Reads the product info through ProductInfoMethod with the Application stored by
     * SDKApplicationInit, so that call needs to have run first.
     */
    public void queryProductInfo(QuerySkuListener listener) {
        ProductInfoMethod.getProductInfo(mApplication, listener);
    }

}
