/*
 * Stand-in for the Facebook SDK's AccessToken: nobody is signed in to Facebook here, so there is
 * no current token.
 */
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return Collections.emptySet();
    }
}
