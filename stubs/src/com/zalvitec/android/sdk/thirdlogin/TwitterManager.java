/*
 * Stand-in for the channel SDK's Twitter sign-in wrapper (open type 10); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

public class TwitterManager extends SignInStandIn {
    public TwitterManager() {
        super("10", "Twitter");
    }
}
