/*
 * Holds two network helpers in a single-instance enum. netWorkInit reads a base URL from the SDK
 * properties and the game and channel ids from app meta-data, then posts them to the getNetDomain
 * endpoint. When the JSON reply has a non-empty domainUrl, saveDomain keeps it in private
 * SharedPreferences. netCheck starts a new thread that pings the given host ten times and gathers
 * the output text, so the blocking ping never runs on the caller's thread.
 */
package com.ft.android.sdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public enum UUNetCheck {
    // INSTANCE一词是单例模式的一种实现方式，代表该枚举只会产生一个实例
    INSTANCE;

    private static final String TAG = "sdk_platform";
    private static final String KEY_EXTRA_UU_ANALYTICS = ",,uuclient";

    /**
     * SDK_NET_URL is joined to "getNetDomain" with no separator, so it must end with a slash: a
     * base ending in "/api/" gives a request path ending in "/api/getNetDomain".
     */
    public void netWorkInit(final Context context) {
        try {
            String sdkUrl = FTSDKUtils.getPropertiesParameter(context, "SDK_NET_URL");
            String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", channelId);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(sdkUrl + "getNetDomain", params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("netWorkInit onSuccess:" + responseObj);
                            // A reply that is not JSON is printed and ignored. optString yields an
                            // empty string for a missing domainUrl, so in both cases the
                            // previously saved domain stays.
                            try {
                                JSONObject jo = new JSONObject(responseObj.toString());
                                String domainUrl = jo.optString("domainUrl");
                                if (!TextUtils.isEmpty(domainUrl)) {
                                    saveDomain(context, domainUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.logD("netWorkInit onFail:" + reasonObj);
                        }
                    }));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private void saveDomain(Context context, String domain) {
        // Commit writes synchronously on the callback thread. Readers must use this same file name
        // and the "domainUrl" key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("domainUrl", domain);
        editor.commit();
    }

    /**
     * Returns ping's standard output with each line followed by a newline. readLine blocks until
     * ping exits, so with ten probes at ping's default one-second interval a call takes roughly
     * ten seconds. On an exception, the text gathered so far is returned, which may be empty.
     */
    private String netCheck(String domainIp) {
        String result = "";
        Process p = null;
        StringBuffer buf = new StringBuffer();
        try {
            // pass the host as a single argument so it cannot be split into extra ping options
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", String.valueOf(domainIp)});
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String info;
            while((info = br.readLine()) != null)
            {
                buf.append(info);
                buf.append("\n");
            }
        } catch (Exception ex) {
            Log.d(TAG, "ping1 exception ex: " + ex);
            System.out.println(ex.getMessage());
        } finally {
            // closes the reader's stream and ping's others, and ends ping if reading stopped early
            if (p != null) {
                p.destroy();
            }
        }

        result = buf.toString();
        return result;
    }

    /**
     * Returns at once, and the ping runs on a new thread that ends when the ping finishes.
     */
    public void netCheck(final Activity context, final String domainIp, final String projectName, final String appId, final String domainId, final String extraParam, final String gaId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: netCheck");
                netCheck(domainIp);
                Log.d(TAG, "run: submitParam begin");
                Log.d(TAG, "run: submitParam end");
            }
        }).start();
    }
}
