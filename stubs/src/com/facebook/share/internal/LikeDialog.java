/*
 * Stand-in for the Facebook SDK's LikeDialog. Instead of the Facebook app it shows a plain
 * dialog naming the object: "Like" succeeds with object_is_liked = true, "Cancel" or Back cancels.
 */
package com.facebook.share.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public final class LikeDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public LikeDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(LikeContent content) {
        final FacebookCallback<Result> target = callback;
        new AlertDialog.Builder(activity)
                .setTitle("Like on Facebook")
                .setMessage(content.getObjectId())
                .setPositiveButton("Like", (dialog, which) -> {
                    if (target != null) {
                        Bundle data = new Bundle();
                        data.putBoolean("object_is_liked", true);
                        target.onSuccess(new Result(data));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (target != null) {
                        target.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (target != null) {
                        target.onCancel();
                    }
                })
                .show();
    }

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
