package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for Google Sign-In's GoogleSignIn. The sign-in screen is started with the Intent of
 * GoogleSignInClient.getSignInIntent (action ACTION_SIGN_IN); its answer is the Intent handed back
 * to onActivityResult, which names the chosen account with the EXTRA_* keys below (at least
 * EXTRA_EMAIL). An answer that names no account, or no answer, is a cancelled sign-in.
 */
public final class GoogleSignIn {
    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    /** Request extra: the server client id an id token was requested for (absent when none was). */
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.SERVER_CLIENT_ID";
    /** Request extra: the requested scope URIs, a sorted String[]. */
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.api.signin.SCOPES";
    // set by the caller (in the answer Intent): the chosen account's email; without it the sign-in is cancelled
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    // set by the caller (in the answer Intent): the chosen account's display name
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";
    // set by the caller (in the answer Intent): the chosen account's photo URL, as a String
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.PHOTO_URL";
    // set by the caller (in the answer Intent): the chosen account's Google id
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ID";

    private static volatile GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account of the last successful sign-in, or null when none or after a sign-out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Held only in memory for this process, while the SDK keeps the signed-in account across
        // app restarts.
        return lastSignedIn;
    }

    /** The account the sign-in screen's answer names; a failed task (CANCELED) when it names none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            source.setException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
            return source.getTask();
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        // An id token is always made, even when no server client id was requested, while the SDK
        // gives null then.
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                email,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                photoUrl == null || photoUrl.isEmpty() ? null : Uri.parse(photoUrl),
                idToken(email));
        lastSignedIn = account;
        source.setResult(account);
        return source.getTask();
    }

    static void signOut() {
        lastSignedIn = null;
    }

    /** An unsigned JWT whose payload names the account by its email, as Google's id tokens do. */
    private static String idToken(String email) {
        // Google's id tokens are signed; this one's third part is empty, and its payload holds
        // only the email.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"email\":" + JSONObject.quote(email) + "}";
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
