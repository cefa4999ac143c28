package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential: the Google id token to sign in with. */
public final class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String idToken() {
        return idToken;
    }
}
