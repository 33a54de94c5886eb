/*
 * Stand-in for the channel SDK's sign-in callback (the third-party sign-in wrappers answer through
 * it): only onLogout is abstract, the rest default to nothing.
 */
package com.zalvitec.android.sdk.thirdlogin;

public interface LogoutCallback {
    void onLogout();

    default void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
    }

    default void onFailed(String msg) {
    }

    default void onCancel() {
    }
}
