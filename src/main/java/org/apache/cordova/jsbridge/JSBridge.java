/*
 * Cordova plugin that connects the game's JavaScript to a native game SDK (login, payment, role
 * and questionnaire calls) and to a system share SDK. JavaScript calls reach execute, which
 * matches the action name without regard to case and passes the first argument string to a helper.
 * SDK results come back through listener callbacks. Those callbacks read the CallbackContext
 * stored in a field at call time, so each reply goes to the most recent JavaScript caller of that
 * action. Some replies depend on call order: logout results need sdkLogin to have installed the
 * listener and sdkLogout to have stored a callback. Pre-register results need
 * sdkPreRegisterCallBack before enterGame's listener fires.
 */
package org.apache.cordova.jsbridge;

import android.util.Log;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.ft.android.sdk.implement.SDKExternalInterface;
import com.uu100.share.UUShareSDK;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* cordova与java通讯桥接类
 * */
public class JSBridge extends CordovaPlugin {

    /**
     * Holds the context of the latest sdkLogin call; the login listener and the cancel/fail
     * retries read this field, not the context captured at the time of the call.
     */
    private CallbackContext mLoginCallback;

    /**
     * Set by every sdkP call before its checks run, so a newer payment request replaces the target
     * of results for an older one still in progress.
     */
    private CallbackContext mPayCallBack;


    private String TAG = "sdk_platform";
    private String userId = "";
    private String channelId = "";
    private String roleName = "";
    private String roleId = "";
    private String gameId = "";
    /**
     * Registered by the sdkPreRegisterCallBack action and answered only from the listener
     * installed in enterGame; while it is null, a pre-register success is only logged.
     */
    private CallbackContext mPreRegisterCallBack = null;
    /**
     * Stored by sdkLogout and read by the logout listener that sdkLogin installs.
     */
    private CallbackContext mLogoutCallback = null;
    private String mLogoutMesage = null;
    private CallbackContext mQuestionShowCallback;
    private CallbackContext mQuestionAnswerCallback;

    // 防快速点击检测相关
    private static final int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Static, so the time of the last payment attempt is shared by every instance of the plugin;
     * it starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    /**
     * Returning true tells Cordova that the action was handled, and returning false makes Cordova
     * report an invalid action. args.getString(0) throws JSONException when the array is empty,
     * and execute passes that on to Cordova. Most actions return true before any SDK result
     * arrives, and the reply is sent later through the stored CallbackContext.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        Log.d(TAG, "sdk_platform execute：" + action);
        Log.d(TAG, "execute: JSONArray:" + args);

        //--------------------------------------
        // callback回调：openUserCenter()
        //--------------------------------------
        if (action.equalsIgnoreCase("sdkUserCenter")) {
            String message = args.getString(0);
            sdkUserCenter(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // callback回调：login()
        //--------------------------------------
        else if (action.equalsIgnoreCase("sdkLogin")) {
            String message = args.getString(0);
            sdkLogin(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // callback回调：支付
        //--------------------------------------
        else if (action.equalsIgnoreCase("sdkP")) {
            String message = args.getString(0);
            sdkP(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // 直接调用：updateRoleInfo()
        //--------------------------------------
        else if (action.equalsIgnoreCase("roleInfoUpdate")) {
            String message = args.getString(0);
            roleInfoUpdate(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // 直接调用：createRole()
        //--------------------------------------
        else if (action.equalsIgnoreCase("createRole")) {
            String message = args.getString(0);
            createRole(message, callbackContext);
            return true;

        }
        //--------------------------------------
        // 直接调用：客服
        //--------------------------------------
        else if (action.equalsIgnoreCase("sdkService")) {
            String message = args.getString(0);
            sdkService(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // 直接调用：logoutGame()
        //--------------------------------------
        else if (action.equalsIgnoreCase("sdkLogout")) {
            String message = args.getString(0);
            sdkLogout(message, callbackContext);
            return true;
        }
        //--------------------------------------
        // 直接调用：enterGame()
        //--------------------------------------
        else if (action.equalsIgnoreCase("enterGame")) {
            String message = args.getString(0);
            enterGame(message, callbackContext);
            return true;
        }
        //add FBFanPage
        else if (action.equalsIgnoreCase("SDKFBFanPage")) {
            String message = args.getString(0);
            sdkFBFanPage(message, callbackContext);
            return true;
        } else if (action.equalsIgnoreCase("sdkCustomEvent")) {
            // Argument count picks the case: no arguments rejects the action; one argument uses an
            // empty string for the event data; two or more arguments use only the first two, e.g.
            // ["level_up","{\"lv\":5}"] yields eventId level_up.
            Log.d(TAG, "execute: sdkCustomEvent args:" + args);
            String eventId = "";
            String eventData = "";
            if (args.length() == 1) {
                eventId = args.getString(0);
            } else if (args.length() == 0) {
                return false;
            } else {
                eventId = args.getString(0);
                eventData = args.getString(1);
            }
            sdkCustomEvent(eventId, eventData);

            return true;
        } else if (action.equalsIgnoreCase("sdkSystemShare")) {
            String message = args.getString(0);
            sdkSystemShare(message);
            return true;
        } else if (action.equalsIgnoreCase("sdkAnnouncement")) {
            // 未处理，返回false
        } else if (action.equalsIgnoreCase("sdkAppReview")) {
            appReview("", callbackContext);
            return true;
        } else if (action.equalsIgnoreCase("sdkNetCheck")) {
            SDKExternalInterface.getInstance().SDKNetCheck(cordova.getActivity(), "");
            return true;
        } else if (action.equalsIgnoreCase("isShowQuestionnaire")) {
            IsShowQuestionnaire("", callbackContext);
            return true;
        } else if (action.equalsIgnoreCase("sdkQuestionSubmit")) {
            SDKQuestionnaire("", callbackContext);
            return true;
        } else if (action.equalsIgnoreCase("sdkPreRegisterCallBack")) {
            sdkPreRegisterListener(callbackContext);
            return true;
        } else if (action.equalsIgnoreCase("sdkAppUpdate")) {
            SDKExternalInterface.getInstance().SDKAppUpdate(cordova.getActivity());
            return true;
        }
        return false;
    }

    /**
     * Only stores the context and sends no reply; the success arrives later from the pre-register
     * listener set up in enterGame, so JavaScript should call this before enterGame.
     */
    public void sdkPreRegisterListener(CallbackContext callbackContext) {
        Log.d(TAG, "sdkPreRegisterListener succss");
        mPreRegisterCallBack = callbackContext;
    }

    public void appReview(String message, CallbackContext callbackContext) {
        Log.d(TAG, "appReview: message");
        SDKExternalInterface.getInstance().SDKAppReview(cordova.getActivity(), "", new AppReviewListener() {
            @Override
            public void onException(String s) {

            }

            @Override
            public void onFinish(String s) {

            }
        });
    }

    /**
     * A "show" state answers success(1) and keeps the field, so a later dismiss can still send
     * error(0) to the same context. Dismiss always clears the field, so any state reported after
     * it is dropped until the next call.
     */
    public void IsShowQuestionnaire(String message, CallbackContext questionShowCallback) {
        mQuestionShowCallback = questionShowCallback;
        Log.d(TAG, "IsShowQuestionnaire message: " + message);
        SDKExternalInterface.getInstance().IsShowQuestionnaire(cordova.getActivity(), new GetQuestionStateListener() {
            @Override
            public void questionStateShow() {
                if (mQuestionShowCallback != null) {
                    Log.d(TAG, "IsShowQuestionnaire questionStateShow: ");
                    mQuestionShowCallback.success(1);
                }
            }

            @Override
            public void questionStateDismiss() {
                Log.d(TAG, "questionStateDismiss: dismiss1");
                if (mQuestionShowCallback != null) {
                    mQuestionShowCallback.error(0);
                }
                mQuestionShowCallback = null;
            }
        });
    }

    /**
     * Only a successful submit reaches JavaScript. A failure or a cancel clears the stored context
     * without calling it, so the JavaScript promise or callback for that submit gets no answer.
     */
    public void SDKQuestionnaire(String message, CallbackContext questionCallBack) {
        mQuestionAnswerCallback = questionCallBack;
        SDKExternalInterface.getInstance().SDKQuestionnaire(cordova.getActivity(), "", new SDKQuestionListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "SDKQuestionnaire submit onSuccess: ");
                if (mQuestionAnswerCallback != null) {
                    mQuestionAnswerCallback.success();
                }
            }

            @Override
            public void onFail(String s) {
                Log.d(TAG, "SDKQuestionnaire submit onFail 1: ");
                mQuestionAnswerCallback = null;
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "SDKQuestionnaire submit onFail 1: ");
                mQuestionAnswerCallback = null;
            }
        });
    }

    /**
     * eventData may be the empty string when JavaScript passed only an event id; both values go to
     * the SDK unchanged.
     */
    private void sdkCustomEvent(String eventId, String eventData) {
        Log.d(TAG, "sdkCustomEvent eventId:" + eventId);
        Log.d(TAG, "sdkCustomEvent data:" + eventData);
        SDKExternalInterface.getInstance().SDKCustomEvent(cordova.getActivity(), eventId, eventData);
    }

    private void sdkFBFanPage(final String message, CallbackContext callbackContext) {
        Log.d(TAG, "sdkFBFanPage JSBridge");
        // The SDK call is posted to the activity's UI thread, because Cordova runs execute off
        // that thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKExternalInterface.getInstance().FacebookFanPage(cordova.getActivity());
            }
        });
    }


    // sdkLogin
    private void sdkLogin(final String message, final CallbackContext callbackContext) {
        // The context is stored before the posted work runs, so the retries below and the success
        // path answer whichever login call came last.
        this.mLoginCallback = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "sdkLogin JSBridge");
                // The logout listener reads the mLogoutCallback field, which only sdkLogout sets.
                // A logout that happens before any sdkLogout call reaches no JavaScript callback.
                SDKExternalInterface.getInstance().SetSDKLogoutListener(new SDKLogoutListener() {
                    @Override
                    public void logoutSuccess(String message) {
                        Log.d(TAG, "logoutSuccess: " + message);
                        if (mLogoutCallback != null) {
                            mLogoutCallback.success(message);
                        }

                    }

                    @Override
                    public void logoutFail(String message) {
                        Log.d(TAG, "logoutFail: " + message);
                    }
                });
                SDKExternalInterface.getInstance().SDKLogin(new SDKLoginListener() {

                    @Override
                    public void loginSuccess(final String result) {
                        // The SDK result is parsed as JSON and extended with fixed fanPage and
                        // language keys before it goes to JavaScript. If the result is not valid
                        // JSON, the raw result string is sent with error.
                        JSONObject data = null;
                        try {
                            data = new JSONObject(result);
                            data.put("fanPage", 1); // Facebook
                            data.put("language", "zh_TW"); // 语言繁体中文
                            if (mLoginCallback != null) {
                                mLoginCallback.success(data.toString());
                            }
                            Log.d(TAG, "loginSuccess result: " + data.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mLoginCallback != null) {
                                mLoginCallback.error(result);
                            }
                        }
                    }

                    @Override
                    public void loginCancel() {
                        Log.d(TAG, "loginCancel");
                        // A cancel starts login again with the same message. Each retry also
                        // installs the logout listener again, and the loop ends only when a login
                        // succeeds.
                        sdkLogin(message, mLoginCallback);
                    }

                    @Override
                    public void loginFail(String result) {
                        Log.d(TAG, "loginFail");
                        sdkLogin(message, mLoginCallback);
                    }
                }, cordova.getActivity(), "");


            }
        });

    }

    // sdkUserCenter
    private void sdkUserCenter(String message, CallbackContext callbackContext) {
        SDKExternalInterface.getInstance().SDKUserCenter(cordova.getActivity(), "");
    }

    //防快速点击
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;

    }

    // sdkP
    private void sdkP(String message, CallbackContext payCallback) {
        this.mPayCallBack = payCallback;
        Log.d(TAG, "sdkP message:" + message);
        // A request that comes within 3000 ms of the previous attempt returns here. Its context
        // has already replaced mPayCallBack but gets no reply.
        if (!isFastClick()) {
            return;
        }
        // An empty message is answered right away with error {"resultCode":"-1"}, the same shape
        // that payFail and payCancel use.
        if (message == null || message.length() <= 0 || message.equals("")) {
            try {
                JSONObject failedObj = new JSONObject();
                failedObj.put("resultCode", "-1");
                if (mPayCallBack != null) {
                    mPayCallBack.error(failedObj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // Fields read with optString become empty strings when the key is missing. If the
            // message is not valid JSON, the outer catch only prints the stack trace, and
            // JavaScript gets no reply.
            JSONObject jsonObject = new JSONObject(message);
            // 角色Id
            String userId = jsonObject.optString("userId");
            // 游戏id
            String gameId = jsonObject.optString("gameId");
            String serverId = jsonObject.optString("serverId");
            // 金额
            String chargeMoney = jsonObject.optString("chargeMoney");
            // 货币单位
            String chargeAmount = jsonObject.optString("chargeAmount");
            // 商品Id
            String productId = jsonObject.optString("productId");
            // 商品名称
            String productName = jsonObject.optString("productName");
            // 附件信息
            String gameCustomInfo = jsonObject.optString("gameCustomInfo");
            // Success passes the SDK's string through unchanged, while failure and cancel both
            // send the same {"resultCode":"-1"} error, so JavaScript cannot tell the two apart.
            SDKExternalInterface.getInstance().SDKPay(new SDKPayListener() {
                @Override
                public void paySuccess(String s) {
                    if (mPayCallBack != null) {
                        mPayCallBack.success(s);
                    }
                }

                @Override
                public void payFail(String s) {

                    JSONObject failedObj = null;
                    try {
                        failedObj = new JSONObject();
                        failedObj.put("resultCode", "-1");
                        if (mPayCallBack != null) {
                            mPayCallBack.error(failedObj.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void payCancel() {
                    try {
                        JSONObject failedObj = new JSONObject();
                        failedObj.put("resultCode", "-1");
                        if (mPayCallBack != null) {
                            mPayCallBack.error(failedObj.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, cordova.getActivity(), serverId, gameId, userId, productId, gameCustomInfo, chargeMoney, chargeAmount, productName, productName, gameCustomInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // updateRoleInfo
    private void roleInfoUpdate(String message, CallbackContext callbackContext) {
        Log.d(TAG, "roleInfoUpdate message:" + message);
        if (message == null || message.length() <= 0 || message.equals("")) {
            return;
        }
        SDKExternalInterface.getInstance().SDKRoleInfoUpdate(cordova.getActivity(), message);
    }

    /**
     * Like roleInfoUpdate, this passes the raw message to the SDK, ignores an empty message and
     * sends no reply.
     */
    private void createRole(String message, CallbackContext callbackContext) {
        if (message == null || message.length() <= 0 || message.equals("")) {
            return;
        }
        SDKExternalInterface.getInstance().SDKCreateRole(cordova.getActivity(), message);
    }

    // enterGame
    private void enterGame(String message, CallbackContext callbackContext) {

        // An empty message returns before the pre-register listener is installed. Any listener
        // left from an earlier enterGame call stays in place.
        if (message == null || message.length() <= 0 || message.equals("")) {
            return;
        }

        try {
            // Parsing first means invalid JSON is caught before the SDK is called. The listener
            // captures this parsed object and sends it back on success, so JavaScript gets its own
            // enterGame payload rather than the userId, roleId and serverId that the SDK reports.
            final JSONObject jsonObject = new JSONObject(message);
            SDKExternalInterface.getInstance().setPregisterListener(new SDKPreRegisterListener() {
                @Override
                public void onSuccess(String userId, String roleId, String serverId) {
                    Log.d(TAG, "onSuccess: Pregister success:" + jsonObject);
                    if (mPreRegisterCallBack != null) {
                        mPreRegisterCallBack.success(jsonObject.toString());
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
            // The listener is set before SDKEnterGame so that a pre-register result raised during
            // entry is not missed.
            SDKExternalInterface.getInstance().SDKEnterGame(cordova.getActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // FTService
    private void sdkService(final String message, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKExternalInterface.getInstance().SDKService(cordova.getActivity());
            }
        });
    }

    /**
     * The message is handed to the share SDK as given. The share outcome is only logged, and no
     * Cordova callback is involved.
     */
    private void sdkSystemShare(final String message) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UUShareSDK.getInstance().SDKShareBySystem(cordova.getActivity(), message, new com.uu100.share.SDKShareListener() {
                    @Override
                    public void shareSuccess(String shareAppId) {
                        Log.d(TAG, "sdkSystemShare success " + shareAppId);
                    }

                    @Override
                    public void shareFail(String error) {
                        Log.d(TAG, "sdkSystemShare fail " + error);
                    }

                    @Override
                    public void shareCancel() {
                        Log.d(TAG, "sdkSystemShare cancel");
                    }
                });
            }
        });
    }

    // sdkLogout
    private void sdkLogout(String message, CallbackContext callbackContext) {
        mLogoutCallback = callbackContext;
        mLogoutMesage = message;
    }

}
