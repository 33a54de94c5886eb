/*
 * Stand-in for the channel SDK's Naver sign-in wrapper (open type 9); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;

public class NaverLogin extends SignInStandIn {
    public NaverLogin() {
        super("9", "Naver");
    }

    public void logout(Activity activity) {
        logout();
    }
}
