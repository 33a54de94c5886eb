/*
 * Stand-in for the channel SDK's Google sign-in wrapper (open type 8); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;

public class GoogleLogin extends SignInStandIn {
    public GoogleLogin() {
        super("8", "Google");
    }

    public void authorize(Activity activity) {
        login(activity);
    }
}
