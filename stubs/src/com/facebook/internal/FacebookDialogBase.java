/*
 * Stand-in for the Facebook SDK's dialog base: keeps the activity and the registered callback, and
 * shows a plain dialog in place of the Facebook app, whose "Cancel" button or Back cancels.
 */
package com.facebook.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.function.Consumer;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public abstract void show(CONTENT content);

    /** The positive button hands the registered callback to onPositive. */
    protected void showStandIn(String title, String message, View view, String positive,
                               Consumer<FacebookCallback<RESULT>> onPositive) {
        final FacebookCallback<RESULT> target = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (target != null) {
                        onPositive.accept(target);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> cancel(target))
                .setOnCancelListener(dialog -> cancel(target));
        if (view != null) {
            builder.setView(view);
        }
        builder.show();
    }

    private static void cancel(FacebookCallback<?> target) {
        if (target != null) {
            target.onCancel();
        }
    }
}
