/*
 * Reports game lifecycle, player and payment events to a collection server as POST requests
 * through CommonOkHttpClient. Each public method rebuilds its request from scratch: base URL from
 * the HTTP_COLLECT_STATICS property, game and channel ids from meta-data, a device id that is the
 * stored AdvertisingId preference or else an MD5 of the device id, and an MD5 key over those
 * values. enterGame saves role, server and user ids in the shared singleton and appPrePay sends
 * them, so they stay empty until enterGame has run. A failure whose exception code is -1 re-runs
 * the same method on the main looper after 2000 ms, with no retry limit.
 */
package com.uu.gamestatics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.uu.gamestatics.utils.AnalyticsUtil;
import com.ft.android.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 使用的 meta-data key:
 * <p>
 * UUGameId             UU的GameID （必填项）
 * UUChannelId          当前渠道（必填项）
 */
public class UUGameAnalytics {
    private static final String TAG = "GameAnalytics";
    /**
     * Suffix ending every key hash input; with gameId "g1" and device id "abc", the init, launch
     * and custom-event keys are MD5("g1abc,,uuclient").
     */
    private static final String KEY_EXTRA_UU_ANALYTICS = ",,uuclient";
    /**
     * Last values passed to enterGame, read by appPrePay for its role, server and user fields and
     * for its key. They start as empty strings and only enterGame changes them.
     */
    private String mRoleName = "";
    private String mServerId = "";
    private String mRoleId = "";
    private String mUserId = "";

    /**
     * Private so the holder class below creates the only instance.
     */
    private UUGameAnalytics() {
    }

    /**
     * All callers share this instance, and with it the ids saved by enterGame.
     */
    public static UUGameAnalytics getInstance() {
        return HoldInterface.instance;
    }

    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call
     * rather than when UUGameAnalytics itself loads.
     */
    private static class HoldInterface {
        private static UUGameAnalytics instance = new UUGameAnalytics();
    }

    /**
     * 游戏初始化接口 该接口在游戏app启动时只需要调用一次
     * 此接口在application 中调用
     */
    public void gameInit(final Application application) {

        Log.d(TAG, "gameInit: ");
        try {

            // The endpoint name is appended straight onto this value, so it has to end where the
            // path segment begins, for example with "/" before "gameActivation".
            String url = AnalyticsUtil.getPropertiesParameter(application.getApplicationContext(), "HTTP_COLLECT_STATICS");

            Log.d(TAG, "gameInit url:" + url);
            RequestParams params = new RequestParams();

            // gameInit is the only method given an Application, and it alone sends packageName.
            String gameID = AnalyticsUtil.getMetaParam(application.getApplicationContext(), "UUGameId");

            String appVersion = AnalyticsUtil.getVersionCode(application.getApplicationContext());

            String channelId = AnalyticsUtil.getMetaParam(application, "UUChannelId");
            //广告id,没有则使用设备id的md5值
            SharedPreferences uu_sdk_colect = application.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            // AdvertisingId is only read here, never written; whatever is found, or the fallback
            // below, goes both into deviceId and into the key hash.
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            // getString defaults to "" and TextUtils.isEmpty treats null and "" alike, so an
            // absent key and a stored empty string both fall through to the MD5 of AnalyticsUtil's
            // device id.
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(application));
            }

            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //游戏apk包名
            params.put("packageName", application.getPackageName());
            //游戏版本
            params.put("appVersion", appVersion);
            //渠道id
            params.put("channelId", channelId);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(application));
            //固定序列 MD5(当前游戏 id + 当前设备的广告 id +  "," + "," + "uuclient")
            params.put("key", MD5.getMD5(gameID + adid + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "gameActivation", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        // Success only logs; the response object is not inspected.
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameInit Activation onSuccess");
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameInit Activation onFailure responseObj:" + responseObj);
                            // The cast expects the failure object to be an OkHttpException. Only
                            // error code -1 schedules a retry; any other code is logged and the
                            // activation is not sent again.
                            if (((OkHttpException) responseObj).getEcode() == -1) {
                                // The retry runs on the main thread after 2000 ms and calls
                                // gameInit again, rebuilding every parameter, so an AdvertisingId
                                // stored in the meantime is used; while failures keep returning -1
                                // it repeats indefinitely.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The final Application is captured by this Runnable and
                                        // reused unchanged on each retry.
                                        gameInit(application);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            // Exceptions while gathering values or building the request are printed and no request
            // goes out; the retry path never runs for them.
            e.printStackTrace();
        }
    }

    /**
     * 游戏启动接口，游戏启动时就需要调用
     * 此接口可在游戏 activity 调用，不能是多次调用
     */
    public void gameLaunch(final Context context) {
        Log.d(TAG, "gameLaunch: ");

        try {
            // Posted to appLaunch on the same base URL as gameInit.
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();


            // Compared with gameInit the parameter set is the same except that packageName is left
            // out; the key is the same MD5(gameId + deviceId + ",,uuclient"), so init and launch
            // from one device carry one key.
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");

            //广告id,没有则使用设备id的md5值
            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }

            String appVersion = AnalyticsUtil.getVersionCode(context);

            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");

            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //游戏版本
            params.put("appVersion", appVersion);
            //渠道id
            params.put("channelId", channelId);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            //固定序列 MD5(当前游戏 id + 当前设备的广告 id +  "," + "," + "uuclient")
            params.put("key", MD5.getMD5(gameID + adid + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "appLaunch", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameLaunch onSuccess");
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameLaunch onFailure:" + responseObj);
                            // Only code -1 retries; other failures leave the launch unreported.
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                // The Handler holds the passed context until the delayed run, then
                                // gameLaunch starts over with it 2000 ms later.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameLaunch(context);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录接口，上报登录事件（eventId 1000001）
     */
    public void gameLogin(final Context context, final String userId) {
        Log.d(TAG, "gameLogin: ");
        try {
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();

            // Posted to the shared customEvent endpoint with the fixed eventId "1000001";
            // roleName, roleLevel, roleId and serverId are sent as empty strings.
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");

            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }

            // userId is sent as passed but is not part of the key, which stays MD5(gameId +
            // deviceId + ",,uuclient"); enterGame, gameUserAttribute and appPrePay add userId to
            // the hash.
            String appVersion = AnalyticsUtil.getVersionCode(context);

            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");

            //事件ID
            params.put("eventId", "1000001");
            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            //角色名称
            params.put("roleName", "");
            //用户id
            params.put("userId", userId);
            //角色等级
            params.put("roleLevel", "");
            //游戏版本
            params.put("appVersion", appVersion);
            //角色id
            params.put("roleId", "");
            //渠道id
            params.put("channelId", channelId);
            //服务器id
            params.put("serverId", "");
            //固定序列 MD5(游戏 ID + 当前用户的广告 id +  ",,uuclient")
            params.put("key", MD5.getMD5(gameID + adid + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameLogin onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameLogin onFailure:" + responseObj);
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry resends the same userId; login does not touch
                                        // the fields saved by enterGame.
                                        gameLogin(context, userId);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此接口可在游戏 activity 调用，不能是多次调用
     */
    public void gameRoleCreate(final Context context, final String userId, final String roleName, final String roleId, final String serverId) {
        Log.d(TAG, "gameRoleCreate: ");

        try {

            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();

            // Posted to customEvent with eventId "1000002" and roleLevel fixed at the integer 1
            // rather than a string.
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");

            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }

            String appVersion = AnalyticsUtil.getVersionCode(context);

            // roleName is URL-encoded as UTF-8 before being added, so "A B" is sent as "A+B"; a
            // null roleName makes URLEncoder throw NullPointerException, the catch prints it and
            // no event is sent. roleId and serverId go in as passed and are not part of the key.
            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");


            //事件ID
            params.put("eventId", "1000002");
            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            //角色名称
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            //用户id
            params.put("userId", userId);
            //角色等级
            params.put("roleLevel", 1);
            //游戏版本
            params.put("appVersion", appVersion);
            //角色id
            params.put("roleId", roleId);
            //渠道id
            params.put("channelId", channelId);
            //服务器id
            params.put("serverId", serverId);
            //固定序列 MD5(游戏 ID + 当前用户的广告 id +  ",,uuclient")
            params.put("key", MD5.getMD5(gameID + adid + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameRoleCreate onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameRoleCreate onFailure:" + responseObj);
                            // A -1 failure resends the same five arguments after 2000 ms; role
                            // creation does not update the fields appPrePay reads.
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameRoleCreate(context, userId, roleName, roleId, serverId);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 此接口可在游戏 activity 调用，不能是多次调用
     */
    public void gameCustom(final Context context, final String eventId, final Map<String, Object> eventValue) {
        Log.d(TAG, "gameCustom eventId:" + eventId);
        Log.d(TAG, "gameCustom paramter:" + eventValue);

        // A null or empty map returns before anything is read or sent, even when eventId is set.
        if (eventValue == null || eventValue.size() == 0) {
            return;
        }
        try {
            // Only four entries are read from the map ("character" for the role name, plus userId,
            // roleId and serverId); any other entries are logged above but never sent. Each is
            // cast to String, so a non-String value throws ClassCastException, and a missing
            // "character" makes URLEncoder throw; both end in the catch with nothing sent.
            final String roleName = (String) eventValue.get("character");
            //用户id
            final String userId = (String) eventValue.get("userId");
            String roleId = (String) eventValue.get("roleId");
            String serverId = (String) eventValue.get("serverId");
            // The caller's eventId goes into customEvent unchecked, the same endpoint used by
            // login ("1000001") and role creation ("1000002"), with roleLevel fixed at 1 and
            // userId left out of the key.
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");

            RequestParams params = new RequestParams();
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");
            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }
            String appVersion = AnalyticsUtil.getVersionCode(context);
            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");
            //事件ID
            params.put("eventId", eventId);
            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            //角色名称
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            //用户id
            params.put("userId", userId);
            //角色等级
            params.put("roleLevel", 1);
            //游戏版本
            params.put("appVersion", appVersion);
            //角色id
            params.put("roleId", roleId);
            //渠道id
            params.put("channelId", channelId);
            //服务器id
            params.put("serverId", serverId);
            //固定序列 MD5(游戏 ID + 当前用户的广告 id +  ",,uuclient")
            params.put("key", MD5.getMD5(gameID + adid + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameCustom onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameCustom onFailure:" + responseObj);
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry reuses the same map, so entries changed by the
                                        // caller during the 2000 ms delay are what gets sent, and
                                        // the empty-map check runs again.
                                        gameCustom(context, eventId, eventValue);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 该接口在用户进入游戏时调用，游戏能获取到用户id和角色id时调用
     */
    public void enterGame(final Context context, final String serverId, final String roleName, final String roleId, final String userId, final String roleLevel) {
        // The ids are saved before the request is built, so appPrePay uses them even if this
        // request throws or fails. A null roleName saved here later makes appPrePay's encoding
        // throw.
        mRoleName = roleName;
        mServerId = serverId;
        mRoleId = roleId;
        mUserId = userId;
        Log.d(TAG, "enterGame: ");

        try {

            // Posted to userNewLogin. phoneModel here is Build.MODEL alone, unlike the BOARD +
            // MODEL concatenation sent elsewhere, and roleLevel is sent as the passed string.
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");


            // Unlike the earlier events, the key built below adds userId: with gameId "g1",
            // deviceId "abc" and userId "u7" it is MD5("g1abcu7,,uuclient").
            RequestParams params = new RequestParams();
            //UU的GameID （必填）
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");

            //手机获取到的广告ID(必填)
            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }

            //游戏版本(必填)
            String appVersion = AnalyticsUtil.getVersionCode(context);

            //渠道id
            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");


            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //服务器id
            params.put("serverId", serverId);
            //角色名称
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            //角色id
            params.put("roleId", roleId);
            //游戏版本
            params.put("appVersion", appVersion);
            //用户id
            params.put("userId", userId);
            //角色等级
            params.put("roleLevel", roleLevel);
            //渠道id
            params.put("channelId", channelId);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机型号
            params.put("phoneModel", Build.MODEL);
            //手机分辨率
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //固定序列 MD5(当前游戏 id + 当前设备的广告 id + 用户id + "," + "," + "uuclient")
            params.put("key", MD5.getMD5(gameID + adid + userId + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "userNewLogin", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "enterGame onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "enterGame onFailure:" + responseObj);
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry passes the original arguments, so it also
                                        // resets the saved ids to them, overwriting any newer
                                        // enterGame values set during the 2000 ms wait.
                                        enterGame(context, serverId, roleName, roleId, userId, roleLevel);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 该接口在用户角色发生变化的时候调用，不用依赖是否已经调用 enterGame()接口
     * @param context
     * @param userId 用户id
     * @param roleId 角色id
     * @param roleName 角色名字
     * @param serverId 服务器id
     * @param roleLevel 角色等级
     * @param vipLevel VIP等级
     */
    public void gameUserAttribute(final Context context, final String userId, final String roleId,
                                  final String roleName, final String serverId, final String roleLevel,
                                  final String vipLevel) {
        Log.d(TAG, "gameUserAttribute: ");

        try {


            // Posted to userAttribute with a smaller parameter set: no IP, OS version, phone
            // model, resolution or app version. It does not change the ids saved by enterGame, so
            // a later appPrePay still sends the enterGame role even after a role change reported
            // here.
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");


            RequestParams params = new RequestParams();
            //UU的GameID （必填）
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");

            //手机获取到的广告ID(必填)
            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            // The key includes userId, as in enterGame, so the same user on the same device gets
            // the same key from both calls.
            String adid = uu_sdk_colect.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }


            //渠道id
            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");


            //用户id
            params.put("userId", userId);
            //角色id
            params.put("roleId", roleId);
            //角色名称
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            //设备id
            params.put("deviceId", adid);
            //游戏id
            params.put("gameId", gameID);
            //服务器id
            params.put("serverId", serverId);
            //渠道id
            params.put("channelId", channelId);
            //角色等级
            params.put("roleLevel", roleLevel);
            //VIP等级
            params.put("vipLevel", vipLevel);
            //固定序列 MD5(当前游戏 id + 当前设备的广告 id + 用户id + "," + "," + "uuclient")
            params.put("key", MD5.getMD5(gameID + adid + userId + KEY_EXTRA_UU_ANALYTICS));

            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "userAttribute", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "gameUserAttribute onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "gameUserAttribute onFailure:" + responseObj);
                            if (((OkHttpException) responseObj).getEcode() == -1) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry resends all seven arguments unchanged;
                                        // roleLevel and vipLevel pass through as strings.
                                        gameUserAttribute(context, userId, roleId, roleName, serverId, roleLevel, vipLevel);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该接口在用户发起内购动作时调用，可以在初始化完充值表后调用
     * 也可以在 SDK 中调用，但是要保证上报时使用的是真实的商品 id 和商品价格
     */
    public void appPrePay(final Context context, final String productId, final String chargeMoney,
                          final String gameCustomCode) {
        Log.d(TAG, "appPrePay: ");

        try {
            // Posted to appPrePay. Role name, server, user and role ids are not parameters here
            // but the fields saved by the last enterGame; before any enterGame they are empty
            // strings, and the key MD5(gameId + deviceId + mUserId + ",,uuclient") then reduces to
            // MD5(gameId + deviceId + ",,uuclient").
            String url = AnalyticsUtil.getPropertiesParameter(context, "HTTP_COLLECT_STATICS");
            // productId, chargeMoney and gameCustomCode are put as given, with no parsing, so a
            // price of "6.00" reaches the server as "6.00".
            RequestParams params = new RequestParams();

            //UU的GameID （必填）
            String gameID = AnalyticsUtil.getMetaParam(context, "UUGameId");
            //手机获取到的广告ID(必填)
            SharedPreferences uu_sdk_colect = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            String adid = uu_sdk_colect.getString("AdvertisingId", "");

            if (TextUtils.isEmpty(adid)) {
                adid = MD5.getMD5(AnalyticsUtil.getDeviceID(context));
            }

            //游戏版本(必填)
            String appVersion = AnalyticsUtil.getVersionCode(context);
            //渠道id
            String channelId = AnalyticsUtil.getMetaParam(context, "UUChannelId");

            //游戏id
            params.put("gameId", gameID);
            //设备id
            params.put("deviceId", adid);
            //手机ip
            params.put("ip", AnalyticsUtil.getPhoneIp());
            //手机系统版本
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            //角色名称
            params.put("roleName", URLEncoder.encode(mRoleName, "utf-8"));
            //服务器id
            params.put("serverId", mServerId);
            //用户id
            params.put("userId", mUserId);
            //角色id
            params.put("roleId", mRoleId);

            //商品id(productId) 据实际的订单商品传值（必填）
            params.put("productId", productId);
            //真实的充值金额(chargeMoney) 据实际的价格(必填)
            params.put("chargeMoney", chargeMoney);
            //手机型号
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            //游戏版本
            params.put("appVersion", appVersion);
            //渠道id
            params.put("channelId", channelId);
            //开发者自定义透传参数(必填)
            params.put("gameCustomInfo", gameCustomCode);
            //固定序列 MD5(当前游戏 id + 当前设备的广告 id + 用户id + "," + "," + "uuclient")
            params.put("key", MD5.getMD5(gameID + adid + mUserId + KEY_EXTRA_UU_ANALYTICS));


            // 发送post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "appPrePay", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "appPrePay onSuccess:" + responseObj);
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            Log.d(TAG, "appPrePay onFailure:" + responseObj);
                            // A -1 failure retries with the same product, price and custom code.
                            if (((OkHttpException) responseObj).getEcode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry re-reads the saved fields, so an enterGame
                                        // made during the 2000 ms delay changes the role and user
                                        // attached to this purchase.
                                        appPrePay(context, productId, chargeMoney, gameCustomCode);
                                    }
                                }, 2000);
                            }
                        }
                    }));
        } catch (Exception e) {
            // A null mRoleName, possible when enterGame was given a null name, makes the encoding
            // throw and ends here, so the prepay is not sent.
            e.printStackTrace();
        }
    }

}
