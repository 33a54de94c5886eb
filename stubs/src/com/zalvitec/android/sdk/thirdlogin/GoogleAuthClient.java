/*
 * Stand-in for the channel SDK's Play Games sign-in client (open type 17); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

public class GoogleAuthClient {
    private final Activity activity;
    private final SignInStandIn signIn = new SignInStandIn("17", "Play Games");

    public GoogleAuthClient(Activity activity) {
        this.activity = activity;
    }

    public static GoogleAuthClient of(Activity activity) {
        return new GoogleAuthClient(activity);
    }

    public void setCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void setLogoutCallback(LogoutCallback callback) {
        signIn.setCallback(callback);
    }

    public void login() {
        signIn.login(activity);
    }

    public void authorize() {
        signIn.login(activity);
    }

    public void logout() {
        signIn.logout();
    }

    public void signOut() {
        signIn.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
