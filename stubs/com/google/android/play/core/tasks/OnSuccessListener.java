package com.google.android.play.core.tasks;

/** Stand-in for Play Core 1.x's OnSuccessListener: given the result of a successful task. */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
