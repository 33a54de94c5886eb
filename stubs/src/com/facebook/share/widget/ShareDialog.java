/*
 * Stand-in for the Facebook SDK's ShareDialog. Instead of the Facebook app it shows a plain
 * dialog with the content: "Post" succeeds with a post id derived from the content, "Cancel" or
 * Back cancels. Each show gives the registered callback one outcome, on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        final String text = String.valueOf(content);
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(text)
                .setPositiveButton("Post", (dialog, which) -> {
                    if (target != null) {
                        target.onSuccess(new Sharer.Result("post_" + Integer.toHexString(text.hashCode())));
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
}
