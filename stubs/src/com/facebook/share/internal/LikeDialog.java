/*
 * Stand-in for the Facebook SDK's LikeDialog. Instead of the Facebook app it shows a plain
 * dialog naming the object: "Like" succeeds with object_is_liked = true, "Cancel" or Back cancels.
 */
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;

public final class LikeDialog extends FacebookDialogBase<LikeContent, LikeDialog.Result> {
    public LikeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show(LikeContent content) {
        showStandIn("Like on Facebook", content.getObjectId(), null, "Like", target -> {
            Bundle data = new Bundle();
            data.putBoolean("object_is_liked", true);
            target.onSuccess(new Result(data));
        });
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
