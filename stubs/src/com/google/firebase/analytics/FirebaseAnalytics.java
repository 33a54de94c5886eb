/*
 * Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: one instance, which
 * records each logged event in memory and logs it; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    /** What was logged, one line each: "<event> <params>". */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(name + " " + params);
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
