/*
 * Sends the SDK's server requests as form POSTs through CommonOkHttpClient: creating a payment
 * order, fetching payment info, and loading a set of service URLs into local preferences. Each
 * request reads gameId and channelId from the app's meta-data via FTSDKUtils.getMetaParam and
 * takes its address from the SDK properties. getOrder and getPayInfo pass the raw response text to
 * SDKPayListener.paySuccess. They report any failure, whether thrown or from the network, as
 * payFail with an empty string. getDataUrl and getDataUrl2 form a retry pair: a failure on the
 * first tries the second, and a failure on the second waits two seconds and starts over with the
 * first.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.rallevia.android.sdk.QuickGameManager;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import org.json.JSONObject;

/**
 * 游戏内请求
 */

class SDKRequest {


    /**
     * 游戏内下单
     * @param activity
     * @param userInfo
     * @param serverId
     * @param productId
     * @param productName
     * @param amount
     * @param gameCustomInfo
     */
    public static void getOrder(final Context activity,String userInfo,String serverId,String productId,String productName,String amount,String gameCustomInfo, final SDKPayListener sdkPayListener){
        try {

            // The default endpoint is the SDK_P_URL property with the order path appended, and it
            // is used only when no stored URL is found.
            String http_url = FTSDKUtils.getPropertiesParameter(activity,"SDK_P_URL")+"/pThirdSystem/pOrder";



            // A non-empty address returned by FTSDKUtils.getUrl under this key replaces the
            // property base. It is the same key that getDataUrl saves from its server response.
            String url = FTSDKUtils.getUrl(activity.getApplicationContext(), "1000100001");
            if(!TextUtils.isEmpty(url)){
                http_url = url + "/pThirdSystem/pOrder";
            }
            FTSDKUtils.logD("http_url:"+http_url);



            // gameId comes from manifest meta-data and is used twice: as a request field and
            // inside the signing key below.
            String gameId = FTSDKUtils.getMetaParam(activity,"UUGameId");

            FTSDKUtils.logD("pay: userId"+userInfo);
            FTSDKUtils.logD("pay: gameId"+gameId);
            FTSDKUtils.logD("pay:serverId:"+serverId);
            FTSDKUtils.logD("pay: productId:"+productId);
            FTSDKUtils.logD("pay: gameCustomInfo:"+gameCustomInfo);
            FTSDKUtils.logD("pay: amount:"+amount);

            //1.创建RequestParams对象
            RequestParams params = new RequestParams();
            //2. 在params中设置所有请求参数
            params.put("userId",userInfo);
            params.put("gameId",gameId);
            params.put("serverId",serverId);
            params.put("productId",productId);
            params.put("productName", productName);
            params.put("amount",amount);
            params.put("gameCustomInfo",gameCustomInfo);
            params.put("channelId", FTSDKUtils.getMetaParam(activity,"UUChannelId"));
            // The key is the MD5 of userId, gameId, a fixed string, serverId, productId and
            // amount, joined in that order with no separators. Changing any of these values or
            // their order changes the digest. productName, gameCustomInfo and channelId are sent
            // but are not part of it.
            params.put("key",MD5.getMD5(userInfo + gameId + "2000100001" + serverId + productId + amount));
            //3.执行post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {//请求成功
                    FTSDKUtils.logD("getOrder:"+responseObj);
                    // Any response reaching onSuccess is passed on unparsed as its string form.
                    // String concatenation turns a null object into the text "null".
                    sdkPayListener.paySuccess(responseObj+"");
                }

                @Override
                public void onFailure(Object reasonObj) {//请求失败
                    // The failure reason is discarded, so the listener cannot tell network errors
                    // apart.
                    sdkPayListener.payFail("");
                }
            }));

        } catch (Exception e){
            // Exceptions thrown while building or posting the request end here and still reach the
            // caller as payFail instead of propagating.
            e.printStackTrace();
            sdkPayListener.payFail("");
        }


    }

    /**
     * 请求服务器获取支付信息
     * @param activity
     * @param sdkPayListener
     */
    public static void getPayInfo(final Activity activity, final SDKPayListener sdkPayListener){
        try {
            // Unlike getOrder, the SDK_Pre_P property is used as the complete URL, with no path
            // appended and no stored-URL override.
            String http_url = FTSDKUtils.getPropertiesParameter(activity,"SDK_Pre_P");

            String gameId = FTSDKUtils.getMetaParam(activity,"UUGameId");
            FTSDKUtils.logD("pay: gameId"+gameId);

            //1.创建RequestParams对象
            RequestParams params = new RequestParams();
            //2. 在params中设置所有请求参数
            params.put("gameId",gameId);
            params.put("appVersion",FTSDKUtils.getVersion(activity));
            params.put("countryCode",FTSDKUtils.getCountryZipCode(activity));

            FTSDKUtils.logD("appVersion:"+FTSDKUtils.getVersion(activity));
            FTSDKUtils.logD("countryCode:"+FTSDKUtils.getCountryZipCode(activity));

            // The device id comes from QuickGameManager, so that manager must be usable with this
            // activity before the call.
            params.put("deviceId", QuickGameManager.getInstance().getDeviceId(activity));
            params.put("channelId", FTSDKUtils.getMetaParam(activity,"UUChannelId"));
            //3.执行post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {//请求成功
                    FTSDKUtils.logD("getPayResult:"+responseObj);
                    sdkPayListener.paySuccess(responseObj+"");
                }

                @Override
                public void onFailure(Object reasonObj) {//请求失败
                    sdkPayListener.payFail("");
                }
            }));

        } catch (Exception e){
            e.printStackTrace();
            sdkPayListener.payFail("");
        }


    }


    /**
     * Fetches three service URLs from the SDK_DATA_URL_1 endpoint and stores them in the
     * gameuu_url preferences. Any network or parsing failure hands over to getDataUrl2.
     */
    public static void getDataUrl(final Application application){
        FTSDKUtils.logD("getDataUrl 1");
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(application,"SDK_DATA_URL_1");

            String gameId = FTSDKUtils.getMetaParam(application,"UUGameId");

            //1.创建RequestParams对象
            RequestParams params = new RequestParams();
            //2. 在params中设置所有请求参数
            params.put("gameId",gameId);
            params.put("appVersion",FTSDKUtils.getVersion(application));
            params.put("channelId", FTSDKUtils.getMetaParam(application,"UUChannelId"));
            //3.执行post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {//请求成功

                    try {
                        // The body must be a JSON object with a data object holding the three
                        // keys. optString gives an empty string for a missing key. A missing data
                        // object makes optJSONObject return null, so the next call throws and
                        // control moves to the catch.
                        JSONObject jsonObject = new JSONObject(responseObj.toString());

                        String url0 = jsonObject.optJSONObject("data").optString("1000100000");
                        String url1 = jsonObject.optJSONObject("data").optString("1000100001");
                        String url2 = jsonObject.optJSONObject("data").optString("1000100002");

                        SharedPreferences.Editor editor = application.getSharedPreferences("gameuu_url",Context.MODE_PRIVATE).edit();
                        editor.putString("1000100000",url0);
                        editor.putString("1000100001",url1);
                        editor.putString("1000100002",url2);
                        // On apply, SharedPreferences.Editor performs the clear before the puts
                        // regardless of call order. The file therefore ends up holding only these
                        // three entries, and any other keys in gameuu_url are dropped.
                        editor.clear().apply();

                    }catch (Exception e){
                        e.printStackTrace();
                        // A malformed body is treated like a network failure and falls through to
                        // the second source.
                        getDataUrl2(application);
                    }

                }

                @Override
                public void onFailure(Object reasonObj) {//请求失败
                    getDataUrl2(application);
                }
            }));

        } catch (Exception e){
            // Only errors raised while setting up the request land here. No retry follows, and the
            // stored URLs keep their previous values.
            e.printStackTrace();
        }
    }


    /**
     * Makes the same request and storage as getDataUrl, but against SDK_DATA_URL_2. Its failures
     * schedule getDataUrl again after 2000 ms, so the two sources alternate until one response
     * parses.
     */
    public static void getDataUrl2(final Application application){
        FTSDKUtils.logD("getDataUrl 2");
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(application,"SDK_DATA_URL_2");

            String gameId = FTSDKUtils.getMetaParam(application,"UUGameId");

            //1.创建RequestParams对象
            RequestParams params = new RequestParams();
            //2. 在params中设置所有请求参数
            params.put("gameId",gameId);
            params.put("appVersion",FTSDKUtils.getVersion(application));
            params.put("channelId", FTSDKUtils.getMetaParam(application,"UUChannelId"));
            //3.执行post请求
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {//请求成功

                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.toString());

                        String url0 = jsonObject.optJSONObject("data").optString("1000100000");
                        String url1 = jsonObject.optJSONObject("data").optString("1000100001");
                        String url2 = jsonObject.optJSONObject("data").optString("1000100002");

                        SharedPreferences.Editor editor = application.getSharedPreferences("gameuu_url",Context.MODE_PRIVATE).edit();
                        editor.putString("1000100000",url0);
                        editor.putString("1000100001",url1);
                        editor.putString("1000100002",url2);
                        editor.clear().apply();

                    }catch (Exception e){
                        e.printStackTrace();
                        //延时2秒继续加载1
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDataUrl(application);
                            }
                        },2000);
                    }

                }

                @Override
                public void onFailure(Object reasonObj) {//请求失败

                    //延时2秒继续加载1
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDataUrl(application);
                        }
                    },2000);
                }
            }));

        } catch (Exception e){
            // As in getDataUrl, a setup error here ends the retry cycle.
            e.printStackTrace();
        }
    }

}
