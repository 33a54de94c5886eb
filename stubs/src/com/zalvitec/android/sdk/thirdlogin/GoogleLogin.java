/*
 * Stand-in for the channel SDK's Google sign-in wrapper (open type 8); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

public class GoogleLogin {
    private final SignInStandIn signIn = new SignInStandIn("8", "Google");

    public void init(Activity activity, LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void setLogoutCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void login(Activity activity) {
        signIn.login(activity);
    }

    public void authorize(Activity activity) {
        signIn.login(activity);
    }

    public void logout() {
        signIn.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
