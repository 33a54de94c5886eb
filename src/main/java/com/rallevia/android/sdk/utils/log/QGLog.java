/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * rather than passing null on. LogException logs under the fixed QGLog tag together with the stack
 * trace.
 */
package com.rallevia.android.sdk.utils.log;

import android.util.Log;

public class QGLog {
    private static final String TAG = "QGLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LogException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
