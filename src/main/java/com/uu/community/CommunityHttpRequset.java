/*
 * Posts the community-info request and reports the result through CommunityCallback. The request
 * fields come from several places: the URL from an assets properties file, the game and channel
 * ids from manifest meta-data, the server id from the caller, and the language from the device
 * locale. A "000" returnCode saves the data field through ForumUtils and then passes it to
 * onSuccess. Any other code calls onFail, and a transport failure schedules the same call again.
 */
package com.uu.community;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Locale;

import org.json.JSONObject;

public class CommunityHttpRequset {


    public static void getCommunityInfo(final Context context, final String serverId, final CommunityCallback communityCallback) {
        try {
            // Read from the bundled properties asset on every call; the value is null when the
            // asset or the key is missing.
            String url = ForumUtils.getPropertiesParameter(context , "SDK_GET_COMMMUNITY_URL");
            // Meta-data values are turned into strings, and a missing key gives an empty string,
            // which is still sent.
            String gameId = ForumUtils.getMetaParam(context, "UUGameId");
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("serverId", serverId);
            requestParams.put("channelId",ForumUtils.getMetaParam(context, "UUChannelId") );
            // Chinese is split by region: zh_TW, zh_HK and zh_MO become "zh-Hant", and any other
            // zh locale, such as zh_CN, becomes "zh-Hans". Other languages are sent as the bare
            // code, so en_US sends "en".
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if(language.equalsIgnoreCase("zh")) {
                if((country.equalsIgnoreCase("HK") | country.equalsIgnoreCase("MO") | country.equalsIgnoreCase("TW"))) {
                    language = "zh-Hant";
                } else {
                    language = "zh-Hans";
                }
            }
            requestParams.put("language", language);
            Log.d(ForumUtils.TAG, "getCommunityInfo: " + language);
            CommonOkHttpClient.post(
                    CommonRequest.createPostRequest(url, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(ForumUtils.TAG, "onSuccess responseObj: " + responseObj);
                            // The response is turned into a string for the empty check. An empty
                            // reply ends here without calling either callback method, so the
                            // caller hears nothing.
                            String info = "" + responseObj;
                            if (TextUtils.isEmpty(info)) {
                                Log.d(ForumUtils.TAG, "commonunity信息获取失败");
                                return;
                            }
                            try {
                                JSONObject object = new JSONObject(responseObj.toString());
                                // Only returnCode "000" counts as success; the data field is
                                // passed on as a raw JSON string for ForumActivity to parse.
                                if (object.optString("returnCode").equals("000")) {
                                    String data = object.optString("data");
                                    // The data is saved before the callback, so a later request
                                    // that gets another code can fall back to this copy.
                                    ForumUtils.saveCommunityInfo(context, data);
                                    if (communityCallback != null) {
                                        communityCallback.onSuccess(data);
                                    }
                                } else {
                                    // A non-"000" reply reaches onFail, where ForumActivity loads
                                    // the saved copy instead.
                                    communityCallback.onFail();
                                }

                            } catch (Exception ex) {
                                // A malformed JSON reply is only printed; neither callback method
                                // runs.
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(final Object responseObj) {
                            // A transport failure never reaches the callback. The same request is
                            // reposted on the main looper 2 seconds later, and this repeats for as
                            // long as the requests keep failing and the screen stays open.
                            Log.d(ForumUtils.TAG, "onFailure responseObj: " + ((OkHttpException) responseObj).getEmsg());
                            // The handler is bound to the main looper, so the delayed retry runs
                            // on the main thread whichever thread delivered the failure.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a finishing Activity stops the retry chain; a context
                                    // that is not an Activity keeps retrying.
                                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                        return;
                                    }
                                    CommunityHttpRequset.getCommunityInfo(context, serverId , communityCallback);
                                }
                            }, 2 * 1000);

                        }
                    } ));
        } catch (Exception ex) {
            // An exception while building or posting the request is only printed; no callback and
            // no retry follows.
            ex.printStackTrace();
        }
    }

}
