/*
 * Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory: the manager
 * it gives completes both steps of the review flow at once and shows nothing (no Play Store here).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.completed(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.d("ReviewManager", "launchReviewFlow " + activity);
                return Task.completed(null);
            }
        };
    }
}
