/*
 * Callback contract for Firebase messaging token results, token refreshes and incoming remote
 * messages.
 */
package com.zalvitec.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {

    void onGetToken(boolean isOK, String token);

    void onNewToken(String token);

    void onMessageReceived(RemoteMessage remoteMessage);
}
