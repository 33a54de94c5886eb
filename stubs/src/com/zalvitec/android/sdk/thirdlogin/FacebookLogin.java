/*
 * Stand-in for the channel SDK's Facebook sign-in wrapper (open type 6); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class FacebookLogin {
    public static CallbackManager callbackManager;

    private final SignInStandIn signIn = new SignInStandIn("6", "Facebook");

    public void setCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void setLogoutCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void login(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        signIn.login(activity);
    }

    public void logout() {
        signIn.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
