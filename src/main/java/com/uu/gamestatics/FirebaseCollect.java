/*
 * Logs a named event with its bundle to Firebase Analytics, fetching the instance from the context
 * on each call and keeping only the latest in a field.
 */
package com.uu.gamestatics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public enum  FirebaseCollect {

    INSTANCE;

    private FirebaseAnalytics mFirebaseAnalytics;

    public void CollectCustomEvent(Context context,String eventName, Bundle eventValue){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, eventValue);
    }
}
