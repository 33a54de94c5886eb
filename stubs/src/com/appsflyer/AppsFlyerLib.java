/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib: one instance, which records each
 * logged event in memory and logs it; nothing is sent anywhere.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /** What was logged, one line each: "<event> <values>". */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LOGGED.add(eventName + " " + eventValues);
        Log.d("AppsFlyerLib", eventName + " " + eventValues);
    }
}
