/*
 * Stand-in for the channel SDK's Naver sign-in wrapper (open type 9); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;

public class NaverLogin {
    private final SignInStandIn signIn = new SignInStandIn("9", "Naver");

    public void init(Activity activity, LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void setLogoutCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void login(Activity activity) {
        signIn.login(activity);
    }

    public void logout(Activity activity) {
        signIn.logout();
    }
}
