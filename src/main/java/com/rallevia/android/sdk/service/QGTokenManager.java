/*
 * Singleton that builds a fresh AuthToken from SdkConfig on every call. It returns null unless the
 * session is marked logged in and the stored token is non-empty.
 */
package com.rallevia.android.sdk.service;

import android.text.TextUtils;

import com.zalvitec.android.sdk.SdkConfig;

/** The channel session token, as a view of SdkConfig: null whenever no user is logged in. */
public class QGTokenManager {
    private static final QGTokenManager INSTANCE = new QGTokenManager();

    public static QGTokenManager getInstance() {
        return INSTANCE;
    }

    public AuthToken getAuthToken() {
        SdkConfig config = SdkConfig.getInstance();
        String token = config.getToken();
        // Both checks matter: a token left over after logout is not returned, and a logged-in
        // state with a null or empty token also gives null.
        if (config.isLoggedIn() && !TextUtils.isEmpty(token)) {
            return new AuthToken(token);
        }
        return null;
    }

    public static class AuthToken {
        private final String token;

        public AuthToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
