package com.elnelor.glory;

import android.app.Application;

import com.ft.android.sdk.implement.SDKExternalInterface;

/**
 * Application of the game client: hands itself to the SDK singleton as soon as the process starts.
 */
public class GloryApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        SDKExternalInterface.getInstance().SDKApplicationInit(this);
    }
}
