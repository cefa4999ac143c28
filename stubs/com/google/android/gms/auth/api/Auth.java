package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play services' Auth entry point: its GoogleSignInApi. */
public final class Auth {
    /** Reads the sign-in screen's answer the same way as GoogleSignIn.getSignedInAccountFromIntent. */
    public static final GoogleSignInApi GoogleSignInApi = data -> {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        return task.isSuccessful() ? task.getResult() : null;
    };

    private Auth() {
    }
}
