/*
 * Stores the last login type in a private preferences file and rebuilds an SdkModel from it; build
 * returns -1 when nothing was saved.
 */
package com.zalvitec.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the SdkModel in prefs "qk_sdk". */
public class ModelFactory {
    private static final String PREFS = "qk_sdk";
    private static final String KEY_LOGIN_TYPE = "zv_login_type";

    private final SharedPreferences prefs;

    private ModelFactory(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ModelFactory of(Context context) {
        return new ModelFactory(context);
    }

    public SdkModel build() {
        return new SdkModel(prefs.getInt(KEY_LOGIN_TYPE, -1));
    }

    public void saveType(int loginType) {
        // apply writes to disk in the background, but a build right after reads the new value from
        // memory.
        prefs.edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }
}
