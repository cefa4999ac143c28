package com.facebook;

/** Stand-in for the Facebook SDK callback of a flow such as login: success, cancel or error. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
