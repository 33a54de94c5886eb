/*
 * Stand-in for the Facebook SDK's GameRequestDialog. Instead of the Facebook friend picker it
 * shows a plain dialog with the message and a field for the friends' names (comma separated):
 * "Send" succeeds with those names as recipients (none named → error), "Cancel" or Back cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameRequestDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> target = callback;
        final EditText friends = new EditText(activity);
        friends.setHint("Friends, comma separated");
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends")
                .setMessage(content.getMessage())
                .setView(friends)
                .setPositiveButton("Send", (dialog, which) -> {
                    List<String> recipients = new ArrayList<>();
                    for (String name : friends.getText().toString().split(",")) {
                        if (!name.trim().isEmpty()) {
                            recipients.add(name.trim());
                        }
                    }
                    if (target == null) {
                        return;
                    }
                    if (recipients.isEmpty()) {
                        target.onError(new FacebookException("no friend chosen"));
                    } else {
                        target.onSuccess(new Result(recipients));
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
        friends.requestFocus();
    }

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return Collections.unmodifiableList(recipients);
        }
    }
}
