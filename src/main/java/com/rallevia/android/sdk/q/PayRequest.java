package com.rallevia.android.sdk.q;

import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.service.QGTokenManager;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous form POST of the pay requests to the channel server; adds the user's uid and token.
 * Call it off the main thread.
 */
public final class PayRequest {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private PayRequest() {
    }

    /** The answer's {@code data} text; a {@code result:false} answer throws with its error message. */
    public static String post(String path, Map<String, String> params) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        LoginResult2 login = QuickGameSdkHolder.getInstance().getLoginResult();
        QGTokenManager.AuthToken token = QGTokenManager.getInstance().getAuthToken();
        form.add("uid", login == null || login.getUserData() == null ? "" : login.getUserData().getUid());
        form.add("token", token == null || token.getToken() == null ? "" : token.getToken());
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(ApiHost.baseUrl + path).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            JSONObject answer = new JSONObject(response.body().string());
            if (!answer.optBoolean("result")) {
                JSONObject error = answer.optJSONObject("error");
                throw new IOException(error != null ? error.optString("message") : "request failed");
            }
            return answer.optString("data");
        }
    }
}
