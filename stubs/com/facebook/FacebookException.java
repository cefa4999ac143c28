package com.facebook;

/** Stand-in for the Facebook SDK's exception: an error reported by a Facebook call. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
