/*
 * Forwards a named custom event and its value map unchanged to the AppsFlyer SDK's shared
 * instance.
 */
package com.uu.gamestatics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public enum  AppsflyerCollect {

    INSTANCE;

    public void CollectCustomEvent(Context context, String eventName, Map<String, Object> eventValue){
        AppsFlyerLib.getInstance().logEvent(context,eventName,eventValue);
    }
}
