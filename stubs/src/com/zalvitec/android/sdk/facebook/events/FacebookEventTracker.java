/*
 * Stand-in for the channel SDK's Facebook event tracker: there is no Facebook SDK here, so each
 * tracked user is kept in memory and logged.
 */
package com.zalvitec.android.sdk.facebook.events;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookEventTracker {
    private static final FacebookEventTracker INSTANCE = new FacebookEventTracker();

    private final List<String> users = Collections.synchronizedList(new ArrayList<String>());

    public static FacebookEventTracker getInstance() {
        return INSTANCE;
    }

    public void trackUser(String uid, String userName) {
        users.add(uid);
        Log.d("FacebookEventTracker", "user " + uid + " " + userName);
    }
}
