/*
 * Sends the SDK's game-service HTTP calls: creating and redeeming invite codes, fetching IP/region
 * info, checking questionnaire and pre-registration state, and pulling product info. Each method
 * reads a base URL from the SDK properties file and game/channel IDs from manifest metadata,
 * builds a RequestParams form, and posts it through CommonOkHttpClient. The caller learns the
 * outcome through a listener callback, or, for the IP and product lookups, the result is written
 * to SharedPreferences. Failures in those two lookups are retried by posting the same method on
 * the main looper after 1000 ms. There is no shared in-memory state; only the preference files
 * link calls.
 */
package com.ft.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.rallevia.android.sdk.QuickGameManager;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Locale;

import org.json.JSONObject;

public class BaseSDKHttpRequset {

    /**
     * Posts to the invite host's base URL plus "uuwidget/invite/create" and hands the raw response
     * text to listener.onSuccess. Every failure path, whether network or an exception while
     * building the request, reports onFail with an empty string, so the caller gets no error
     * detail.
     */
    public static void getInviteCode(final Activity context, String userId, String serverId, String roleId, final SDKInviteListener listener) {

        try {
//            url
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_INVITE");
            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");

//            requestParams
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);

            requestParams.put("deviceId", QuickGameManager.getInstance().getDeviceId(context));


            // The key is MD5 over gameID, channelId, serverId, userId and roleId joined in that
            // order, which is not the order the params were added, plus a fixed suffix. For
            // example, gameID "10", channelId "2", serverId "s1", userId "u9" and roleId "r3" give
            // "102s1u9r3" followed by the suffix. The deviceId is not part of the hash.
            String md5 = MD5.getMD5(gameID + channelId + serverId + userId + roleId + "<SIGN_SALT>");
            requestParams.put("key", md5);

            FTSDKUtils.logD("submitInviteCode requestParams:" + requestParams);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + "uuwidget/invite/create", requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getInviteCode:" + responseObj);
                    // Concatenating with "" turns a null response into the text "null" rather than
                    // passing null to the listener.
                    listener.onSuccess(responseObj + "");
                }

                @Override
                public void onFailure(Object responseObj) {
                    OkHttpException ok = (OkHttpException) responseObj;
                    listener.onFail("");
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail("");
        }

    }

    /**
     * Same request and signature as getInviteCode, but it targets "uuwidget/invite/input" and also
     * sends the code being redeemed plus device model, OS type and SDK level. None of these extra
     * fields enter the MD5 key, so the key for a given user/role/server is identical to the one
     * getInviteCode sends.
     */
    public static void submitInviteCode(final Activity context, String userId, String serverId, String roleId, String inviteCode, final SDKInviteListener listener) {

        try {
//            url
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_INVITE");
            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");

//            requestParams
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);

            requestParams.put("deviceId", QuickGameManager.getInstance().getDeviceId(context));
            requestParams.put("inviteCode", inviteCode);
            requestParams.put("phoneModel", Build.MODEL);
            requestParams.put("osType", "android");
            // Build.VERSION.SDK_INT is the integer API level of the device, not the marketing
            // version name.
            requestParams.put("osVersion", Build.VERSION.SDK_INT);

            String md5 = MD5.getMD5(gameID + channelId + serverId + userId + roleId + "<SIGN_SALT>");
            FTSDKUtils.logD("md5:" + md5);

            requestParams.put("key", md5);

            FTSDKUtils.logD("submitInviteCode requestParams:" + requestParams);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + "uuwidget/invite/input", requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("submitInviteCode:" + responseObj);
                    listener.onSuccess(responseObj + "");
                }

                @Override
                public void onFailure(Object responseObj) {
                    OkHttpException ok = (OkHttpException) responseObj;
                    listener.onFail("");
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail("");

        }


    }

    /**
     * Fetches IP-based region info once per install and retries until a usable response arrives.
     * It returns early if preferences file "uuipinfo" already holds a non-empty "ipinfo", or if
     * manifest flag "OpenIpRequest" is not "true". Boolean.valueOf yields false for null or any
     * other text, so a missing flag disables the call. Each retry re-runs these checks.
     */
    public static void getIpInfo(final Context context) {

        try {

            SharedPreferences ipSharedPreferences = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
            String ipinfo = ipSharedPreferences.getString("ipinfo", "");
            if (!TextUtils.isEmpty(ipinfo)) {
                return;
            }
            String open = FTSDKUtils.getMetaParam(context, "OpenIpRequest");
            if (!Boolean.valueOf(open)) {
                return;
            }

            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_DIIVIDE_IP");
            Log.d("SDK_platform", "getIpInfo http_url: " + http_url);

            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");

            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            requestParams.put("channelId", channelId);

            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            // Country comes from the device's default locale, not from the network; for example, a
            // US locale gives "US", sent as "us".
            requestParams.put("countryCode", country.toLowerCase());


            // Prefers the Google advertising ID; when that is empty, it falls back to
            // FTSDKUtils.getDeviceID hashed with MD5, so the raw device ID is never sent.
            String deviceid = FTSDKUtils.googleAdid(context);
            if (TextUtils.isEmpty(deviceid)) {
                deviceid = FTSDKUtils.getDeviceID(context);
                deviceid = MD5.getMD5(deviceid);
            }
            requestParams.put("deviceId", deviceid);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getIpInfo responseObj:" + responseObj);

                    // Only an empty-string response schedules a retry; a null response becomes
                    // "null" and goes on to JSON parsing instead.
                    if (TextUtils.isEmpty(responseObj + "")) {
                        // The Handler is bound to the main looper, so the retry runs on the UI
                        // thread 1000 ms later, whichever thread delivered this callback.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getIpInfo(context);
                            }
                        }, 1000);
                    } else {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseObj.toString());
                            String result = jsonObject.optString("result");
                            // Only result "1" is saved, through FTSDKUtils.saveIPInfo. Any other
                            // result, or JSON that fails to parse, is dropped without a retry, so
                            // a later call will request again.
                            if (result.equals("1")) {
                                FTSDKUtils.saveIPInfo(context, jsonObject.toString());

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }

                @Override
                public void onFailure(Object responseObj) {
                    FTSDKUtils.logD("getIpInfo onFail:" + responseObj);


                    // Network failures retry every 1000 ms with no attempt counter, so an
                    // unreachable host keeps the loop running.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getIpInfo(context);
                        }
                    }, 1000);

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks whether a questionnaire should be shown for this user/role/server in the device's
     * country. Result "1" calls questionStateShow. Every other outcome calls questionStateDismiss:
     * another result value, unparsable JSON, network failure, or an exception while building the
     * request. So the listener always gets exactly one of the two calls when it is non-null.
     */
    public static void getQuestionnaireState(final Context context, String userId, String roleId, String serverId, final GetQuestionStateListener listener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Question_URL");

            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");

            FTSDKUtils.logD("getQuestionnaireState http_url:" + http_url);
            FTSDKUtils.logD("getQuestionnaireState gameID:" + gameID);
            FTSDKUtils.logD("getQuestionnaireState channelId:" + channelId);
            // getCountryZipCode is called twice, once for this log line and once for the request
            // parameter.
            FTSDKUtils.logD("getQuestionnaireState country:" + FTSDKUtils.getCountryZipCode(context));
//            requestParams
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("country", FTSDKUtils.getCountryZipCode(context));

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseObj.toString());

                        // optString returns an empty string when "result" is missing, so a body
                        // without that field counts as dismiss rather than throwing.
                        String result = jsonObject.optString("result");
                        if (result.equals("1")) {
                            if (listener != null) {
                                listener.questionStateShow();
                            }
                        } else {
                            if (listener != null) {
                                listener.questionStateDismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.questionStateDismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Object responseObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + responseObj);
                    if (listener != null) {
                        listener.questionStateDismiss();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.questionStateDismiss();
            }
        }

    }

    /**
     * Checks pre-registration status for a user/role/server. On code 1 it echoes the caller's own
     * IDs back through onSuccess. Otherwise it reports onFail with the server's code and msg.
     * Parse errors, network failures and request-building exceptions all report code -1, with the
     * exception message or the failure object's text.
     */
    public static void isRegister(final Context context, String userId, String roleId, String serverId, final SDKPreRegisterListener listener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Pre_Register");

            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");

//    		requestParams
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseObj.toString());
                        // optInt yields 0 when "code" is absent or not numeric, so such a body
                        // reaches onFail(0, msg) with msg possibly empty.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 1) {
                            // userId, roleId and serverId are used inside the anonymous class,
                            // which is legal because they are never reassigned in this method.
                            listener.onSuccess(userId, roleId, serverId);
                        } else {
                            if (listener != null) {
                                listener.onFail(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(-1, e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Object responseObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + responseObj);
                    if (listener != null) {
                        listener.onFail(-1, responseObj + "");
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(-1, e.getMessage());
            }
        }
    }

    /**
     * Downloads product info when manifest flag "QueryProductInfo" is "true" and caches it for
     * other code to read from preferences. Unlike getIpInfo, it does not check for an existing
     * cache first, so each call issues a new request.
     */
    public static void getQueryProductInfo(final Context context) {
        try {
            String ope = FTSDKUtils.getMetaParam(context, "QueryProductInfo");
            if (!(Boolean.valueOf(ope))) {
                return;
            }


            String http_url = FTSDKUtils.getPropertiesParameter(context, "QueryProductURL");

            String gameID = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
//            requestParams
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameID);

            requestParams.put("channelId", channelId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseObj.toString());

                        // The success test here is the integer field "result", whereas getIpInfo
                        // and getQuestionnaireState compare "result" as the string "1".
                        int result = jsonObject.optInt("result");
                        if (result == 1) {
                            // If "productInfoData" is missing, optString stores an empty string,
                            // overwriting any previously cached value.
                            String productInfos = jsonObject.optString("productInfoData");
                            SharedPreferences productInfoDataP = context.getSharedPreferences("productInfoData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = productInfoDataP.edit();
                            editor.putString("productInfos", productInfos);
                            // commit writes to disk synchronously on the callback thread and
                            // returns whether the write succeeded; the return value is not
                            // checked.
                            editor.commit();
                        } else {
                            FTSDKUtils.logD("getQueryProductInfo result:" + jsonObject.toString());
                        }

                    } catch (Exception e) {
                        // A JSON parse failure reschedules the whole request after 1000 ms. If the
                        // server keeps sending unparsable bodies, the request repeats every
                        // second.
                        e.printStackTrace();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getQueryProductInfo(context);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onFailure(Object responseObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + responseObj);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getQueryProductInfo(context);
                        }
                    }, 1000);

                }
            }));
        } catch (Exception e) {
            // Exceptions while building the request also retry, including a missing URL or
            // metadata. This keeps a one-second retry loop running for as long as that
            // configuration stays broken.
            e.printStackTrace();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getQueryProductInfo(context);
                }
            }, 1000);
        }
    }
}
