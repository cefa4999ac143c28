package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in. The signed-in user
 * is read from FirebaseAuth.getCurrentUser.
 */
public final class AuthResult {
    AuthResult() {
    }
}
