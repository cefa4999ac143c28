package com.google.android.play.core.review;

import android.content.Context;

/** Stand-in for Play Core's ReviewManagerFactory: makes the stand-in ReviewManager. */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        // The context is unused here, while Play Core builds the manager from it.
        return new ReviewManager();
    }
}
