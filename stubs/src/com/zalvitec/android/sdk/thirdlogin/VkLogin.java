/*
 * Stand-in for the channel SDK's VK sign-in wrapper (open type 14); see SignInStandIn.
 */
package com.zalvitec.android.sdk.thirdlogin;

public class VkLogin extends SignInStandIn {
    public VkLogin() {
        super("14", "VK");
    }
}
