/*
 * Runs the Play in-app review flow in two steps: appReview asks the ReviewManager for a
 * ReviewInfo, and reviewApp launches the flow with it only if that request succeeds. The listener
 * may be null. When present, it gets onException if the ReviewInfo request fails and onFinish once
 * the launched flow completes.
 */
package com.ft.android.sdk.external;

import android.app.Activity;
import android.util.Log;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class UUReviewManager {

    private static final String TAG = "sdk_platform";

    public void appReview(final Activity context, final AppReviewListener listener) {
        final ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                reviewApp(context, manager, task.getResult(), listener);
                Log.d(TAG, "addOnCompleteListener success");
            } else {
                // There was some problem, continue regardless of the result.
                Log.d(TAG, "addOnCompleteListener not success");
                if (listener != null) {
                    listener.onException("has not create ReviewInfo object");
                }
            }
        });
    }

    private void reviewApp(Activity context, ReviewManager manager, ReviewInfo reviewInfo, final AppReviewListener listener) {
        Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
        // The task's success is not checked, so onFinish is sent for any completion of the flow,
        // and the listener learns only that the flow ended.
        flow.addOnCompleteListener(task -> {
            Log.d(TAG, "reviewApp");
            if (listener != null) {
                listener.onFinish("finish review operation");
            }
        });
    }
}
