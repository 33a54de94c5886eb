/*
 * A single eagerly created instance holds the signed-in user and one UserManager for the life of
 * the process.
 */
package com.zalvitec.android.sdk.service;

import com.zalvitec.android.sdk.model.LoginResult2;

/** The signed-in user (null when logged out) and the user manager. */
public class QuickGameSdkHolder {
    private static final QuickGameSdkHolder INSTANCE = new QuickGameSdkHolder();

    private final UserManager userManager = new UserManager();
    /**
     * volatile so a login set on one thread is seen by the background threads that send requests;
     * null means logged out.
     */
    private volatile LoginResult2 loginResult;

    public static QuickGameSdkHolder getInstance() {
        return INSTANCE;
    }

    public LoginResult2 getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult2 loginResult) {
        this.loginResult = loginResult;
    }

    public UserManager getUserManager() {
        return userManager;
    }
}
