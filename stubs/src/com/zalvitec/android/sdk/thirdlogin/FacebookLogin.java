/*
 * Stand-in for the channel SDK's Facebook sign-in wrapper (open type 6); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.content.Context;

import com.facebook.CallbackManager;

public class FacebookLogin extends SignInStandIn {
    public static CallbackManager callbackManager;

    public FacebookLogin() {
        super("6", "Facebook");
    }

    @Override
    public void login(Context context) {
        callbackManager = CallbackManager.Factory.create();
        super.login(context);
    }
}
