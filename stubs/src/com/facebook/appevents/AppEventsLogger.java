/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: records each app
 * activation, event and purchase in memory and logs it; nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** What was logged, one line each: "activateApp", "<event> <params>", "purchase <amount> <currency> <params>". */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    private static void record(String line) {
        LOGGED.add(line);
        Log.d("AppEventsLogger", line);
    }

    public static void activateApp(Application application) {
        record("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        record("purchase " + amount + " " + currency + " " + parameters);
    }
}
