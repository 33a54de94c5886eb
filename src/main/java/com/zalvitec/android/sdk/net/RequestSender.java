package com.zalvitec.android.sdk.net;

import android.content.Context;

import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.bean.QGUserData;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Synchronous form POSTs to the channel server (never on the main thread). */
public final class RequestSender {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private RequestSender() {
    }

    /** The token check of the service's auto-login. */
    public static String send(Context context, HashMap<String, Object> params) throws IOException {
        return send(context, "/user/checkToken", params);
    }

    /** POSTs the params (plus the current user's uid and token unless given) to ApiHost.baseUrl + path; returns the body. */
    public static String send(Context context, String path, Map<String, ?> params) throws IOException {
        String uid = "";
        String token = "";
        LoginResult2 loginResult = QuickGameSdkHolder.getInstance().getLoginResult();
        if (loginResult != null && loginResult.getUserData() != null) {
            QGUserData userData = loginResult.getUserData();
            uid = userData.getUid();
            token = userData.getToken();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (!params.containsKey("uid")) {
            form.add("uid", uid == null ? "" : uid);
        }
        if (!params.containsKey("token")) {
            form.add("token", token == null ? "" : token);
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(ApiHost.baseUrl + path).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body().string();
        }
    }

    /** POSTs as {@link #send(Context, String, Map)}; returns the answer's data text, and throws with the error message of a result:false answer. */
    public static String postForData(String path, Map<String, ?> params) throws IOException, JSONException {
        JSONObject answer = ResponseParser.parse(send(null, path, params));
        if (!answer.optBoolean("result")) {
            JSONObject error = answer.optJSONObject("error");
            throw new IOException(error != null ? error.optString("message") : "request failed");
        }
        return answer.optString("data");
    }
}
