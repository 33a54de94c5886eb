/*
 * Stand-in for the channel SDK's LINE sign-in wrapper (open type 11); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

public class LineLogin extends SignInStandIn {
    public LineLogin() {
        super("11", "LINE");
    }
}
