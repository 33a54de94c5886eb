/*
 * Shared part of the third-party sign-in stand-ins (Facebook, Google, Naver, Twitter, LINE, VK,
 * Play Games): there is no provider app or network here, so a sign-in answers with the provider
 * account of this device, computed from its ANDROID_ID (else the channel SDK's device id) and the
 * provider's open type, and a fresh access token. Every answer is posted on the main looper to the
 * last callback set.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.rallevia.android.sdk.QuickGameManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInStandIn {
    private final String openType;
    private final String provider;
    private LogoutCallback callback;

    SignInStandIn(String openType, String provider) {
        this.openType = openType;
        this.provider = provider;
    }

    public void init(Activity activity, LogoutCallback callback) {
        this.callback = callback;
    }

    public void setCallback(LogoutCallback callback) {
        this.callback = callback;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void login(Context context) {
        String device = "device";
        if (context != null) {
            device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(device)) {
                device = QuickGameManager.getInstance().getDeviceId(context);
            }
        }
        final String thirdUid = provider.toLowerCase().replace(" ", "") + "_"
                + UUID.nameUUIDFromBytes((openType + ":" + device).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        final String token = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(thirdUid, openType, provider + " user", "", token);
                }
            }
        });
    }

    public void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLogout();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
