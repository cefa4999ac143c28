package com.google.android.play.core.tasks;

/** Stand-in for Play Core 1.x's OnFailureListener: given the failure of a failed task. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
