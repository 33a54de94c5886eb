/*
 * Stand-in for the Facebook SDK's GameRequestDialog. Instead of the Facebook friend picker it
 * shows a plain dialog with the message and a field for the friends' names (comma separated):
 * "Send" succeeds with those names as recipients (none named → error), "Cancel" or Back cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show(GameRequestContent content) {
        final EditText friends = new EditText(activity);
        friends.setHint("Friends, comma separated");
        showStandIn("Invite friends", content.getMessage(), friends, "Send", target -> {
            List<String> recipients = new ArrayList<>();
            for (String name : friends.getText().toString().split(",")) {
                if (!name.trim().isEmpty()) {
                    recipients.add(name.trim());
                }
            }
            if (recipients.isEmpty()) {
                target.onError(new FacebookException("no friend chosen"));
            } else {
                target.onSuccess(new Result(recipients));
            }
        });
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
