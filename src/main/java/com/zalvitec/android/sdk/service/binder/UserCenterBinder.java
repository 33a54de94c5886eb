/*
 * Builds the form parameters for a third-party bind or unbind and hands them to ResultRequest with
 * the matching action. Each method returns at once, and the answer arrives later as a broadcast.
 */
package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.zalvitec.android.sdk.service.QuickGameSdkService;

import java.util.HashMap;
import java.util.Map;

/**
 * The bind screen's link to the channel server: binds and unbinds third-party accounts and answers
 * with a THIRD_LOGIN_BIND / THIRD_LOGIN_UNBIND broadcast ("result", "data" = data or error object).
 */
public class UserCenterBinder extends Binder {
    /**
     * Broadcast actions that carry the answer; a receiver has to filter on these exact strings.
     */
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
        // Null arguments go in as null map values. Without a login result, a not-logged-in failure
        // comes back under BIND and no request is sent.
        ResultRequest.send(service, "/user/bindThird", params, BIND);
    }

    public void unbindThirdAccount(String thirdUid, String openType) {
        Map<String, String> params = new HashMap<>();
        params.put("openType", openType);
        params.put("thirdUid", thirdUid);
        ResultRequest.send(service, "/user/unbindThird", params, UNBIND);
    }
}
