package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's ReviewManager (the Play Store's in-app review). A review request
 * succeeds with a ReviewInfo and a launched flow completes, unless the caller made them fail.
 */
public final class ReviewManager {
    // set by the caller: true makes requestReviewFlow fail (the store gives no review info)
    public static volatile boolean requestFails;
    // set by the caller: true makes launchReviewFlow fail
    public static volatile boolean launchFails;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (requestFails) {
            return Task.forException(new Exception("The review flow request failed"));
        }
        return Task.forResult(new ReviewInfo());
    }

    /**
     * Both arguments are ignored and nothing is shown, while Play Core may show the review card
     * over the activity; in both, success says nothing of whether a card appeared.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (launchFails) {
            return Task.forException(new Exception("The review flow failed to launch"));
        }
        return Task.forResult(null);
    }
}
