/*
 * Holds the application context for the whole process; the first call to init with a non-null
 * context sets it, and every later call leaves it unchanged.
 */
package com.zalvitec.android.sdk.core.init;

import android.content.Context;

/** Keeps the application context for the SDK's helpers. */
public final class SdkBootstrap {
    private static volatile Context appContext;

    private SdkBootstrap() {
    }

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
