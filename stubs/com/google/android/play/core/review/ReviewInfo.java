package com.google.android.play.core.review;

/**
 * Stand-in for Play Core's ReviewInfo: the store's permission to show one in-app review flow,
 * handed out by ReviewManager.requestReviewFlow and passed back to launchReviewFlow.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
