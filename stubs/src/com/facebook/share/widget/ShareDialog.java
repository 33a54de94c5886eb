/*
 * Stand-in for the Facebook SDK's ShareDialog. Instead of the Facebook app it shows a plain
 * dialog with the content: "Post" succeeds with a post id derived from the content, "Cancel" or
 * Back cancels. Each show gives the registered callback one outcome, on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    public void show(ShareContent content) {
        final String text = String.valueOf(content);
        showStandIn("Share on Facebook", text, null, "Post",
                target -> target.onSuccess(new Sharer.Result("post_" + Integer.toHexString(text.hashCode()))));
    }
}
