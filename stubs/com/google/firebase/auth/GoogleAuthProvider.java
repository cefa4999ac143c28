package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's GoogleAuthProvider: turns Google sign-in tokens into a credential.
 * Only the id token names an account in the stand-in; a credential with an access token alone
 * fails to sign in.
 */
public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(idToken);
    }
}
