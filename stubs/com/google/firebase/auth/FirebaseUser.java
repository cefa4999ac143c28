package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser: the signed-in user, known by the account's email. */
public final class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
