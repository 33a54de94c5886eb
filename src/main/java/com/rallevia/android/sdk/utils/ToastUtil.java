/*
 * Shows short toasts from any thread by posting to the main looper, using a context stored by
 * init. Until init receives a non-null context, both show methods only log a warning.
 */
package com.rallevia.android.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rallevia.android.sdk.utils.log.QGLog;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // The application context is kept when available, so the static field does not hold on
            // to an activity passed here.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void show(int resId) {
        if (context == null) {
            QGLog.w("ToastUtil", "no context for toast " + resId);
            return;
        }
        show(context.getString(resId));
    }

    public static void show(final String text) {
        if (context == null) {
            QGLog.w("ToastUtil", "no context for toast " + text);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
