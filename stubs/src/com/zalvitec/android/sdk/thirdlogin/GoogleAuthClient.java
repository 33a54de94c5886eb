/*
 * Stand-in for the channel SDK's Play Games sign-in client (open type 17); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;

public class GoogleAuthClient extends SignInStandIn {
    private final Activity activity;

    public GoogleAuthClient(Activity activity) {
        super("17", "Play Games");
        this.activity = activity;
    }

    public static GoogleAuthClient of(Activity activity) {
        return new GoogleAuthClient(activity);
    }

    public void login() {
        login(activity);
    }

    public void authorize() {
        login(activity);
    }

    public void signOut() {
        logout();
    }
}
