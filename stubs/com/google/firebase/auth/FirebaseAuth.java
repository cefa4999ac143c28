package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for Firebase Authentication with Google sign-in. Signing in with a credential makes the
 * Google account named by its id token (a JWT whose payload carries the account's "email") the
 * current user; a credential without a readable id token fails. signOut clears the user.
 */
public final class FirebaseAuth {
    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * This works without FirebaseApp, while Firebase throws IllegalStateException when the default
     * app has not been initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // Only the payload is read, unchecked, while Firebase has its server verify the token and
        // reject one it cannot verify.
        String email = emailOf(credential.idToken());
        if (email == null) {
            source.setException(new IllegalArgumentException("The credential carries no valid Google id token."));
        } else {
            currentUser = new FirebaseUser(email);
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** The "email" claim of a JWT id token, or null when the token is missing or malformed. */
    private static String emailOf(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String email = claims.optString("email", "");
            return email.isEmpty() ? null : email;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
