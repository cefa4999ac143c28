package com.google.android.play.core.tasks;

/** Stand-in for Play Core 1.x's OnCompleteListener: told when a task completes, either way. */
public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
