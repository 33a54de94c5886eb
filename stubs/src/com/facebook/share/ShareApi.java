/*
 * Stand-in for the Facebook SDK's ShareApi (posting through the Graph API with a signed-in user).
 * Nobody is signed in here and there is no network to Facebook, so a share ends cancelled,
 * reported on the main looper.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private ShareApi() {
    }

    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onCancel);
        }
    }
}
