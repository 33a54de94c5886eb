package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bind screen's link to the channel server: binds and unbinds third-party accounts and answers
 * with a THIRD_LOGIN_BIND / THIRD_LOGIN_UNBIND broadcast ("result", "data" = data or error object).
 */
public class UserCenterBinder extends Binder {
    private static final String BIND = "com.quickgame.android.sdk.THIRD_LOGIN_BIND";
    private static final String UNBIND = "com.quickgame.android.sdk.THIRD_LOGIN_UNBIND";

    private final QuickGameSdkService service;

    public UserCenterBinder(QuickGameSdkService service) {
        this.service = service;
    }

    public void bindThirdAccount(String thirdUid, String openType, String accessToken, String nickname, String pictureUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("openType", openType);
        params.put("thirdUid", thirdUid);
        params.put("accessToken", accessToken);
        params.put("nickname", nickname);
        params.put("pictureUrl", pictureUrl);
        request("/user/bindThird", params, BIND);
    }

    public void unbindThirdAccount(String thirdUid, String openType) {
        Map<String, String> params = new HashMap<>();
        params.put("openType", openType);
        params.put("thirdUid", thirdUid);
        request("/user/unbindThird", params, UNBIND);
    }

    private void request(final String path, final Map<String, String> params, final String action) {
        service.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (QuickGameSdkHolder.getInstance().getLoginResult() == null) {
                        service.sendResultBroadcast(action, false, error(-1, "not logged in"));
                        return;
                    }
                    JSONObject answer = new JSONObject(RequestSender.send(service, path, params));
                    if (answer.optBoolean("result")) {
                        service.sendResultBroadcast(action, true, answer.getJSONObject("data").toString());
                    } else {
                        service.sendResultBroadcast(action, false, answer.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    service.sendResultBroadcast(action, false, error(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static String error(int id, String message) {
        try {
            return new JSONObject().put("id", id).put("message", message).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
