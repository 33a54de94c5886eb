/*
 * Posts the third-party identity to the channel server and, on a successful answer, installs the
 * returned login. That means the holder's login result and bind info, the config's token, and then
 * the service's login-complete callback. RequestSender.send returns the answer directly, so the
 * caller waits on the network.
 */
package com.zalvitec.android.sdk.thirdlogin;

import com.rallevia.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Signs in to the channel server with a third-party account (runs off the main thread). */
public final class ThirdLoginHelper {
    private ThirdLoginHelper() {
    }

    public static void startLogin(QuickGameSdkService service, String uid, String userName, String openType) {
        Map<String, String> params = new HashMap<>();
        params.put("openType", openType);
        params.put("thirdUid", uid);
        params.put("userName", userName);
        try {
            JSONObject answer = new JSONObject(RequestSender.send(service, "/user/thirdLogin", params));
            // A false or missing result flag only logs the error object; nothing is stored and the
            // service is not told.
            if (!answer.optBoolean("result")) {
                QGLog.w("ThirdLoginHelper", "third login failed: " + answer.optJSONObject("error"));
                return;
            }
            LoginResult2 loginResult = LoginResult2.parse(answer.getString("data"));
            QuickGameSdkHolder.getInstance().setLoginResult(loginResult);
            QuickGameSdkHolder.getInstance().getUserManager().setBindInfo(loginResult.getBindInfo());
            SdkConfig.getInstance().setToken(loginResult.getUserData().getToken());
            // openType has to be a decimal integer string; a non-numeric value makes parseInt
            // throw into the catch.
            service.onLoginComplete(Integer.parseInt(openType));
        } catch (Exception e) {
            // Every failure, JSON errors included, is logged and swallowed, so callers get no
            // result.
            QGLog.LogException(e);
        }
    }
}
