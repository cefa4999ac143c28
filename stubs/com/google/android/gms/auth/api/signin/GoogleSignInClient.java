package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient: makes the sign-in screen's Intent and signs
 * out, which forgets the last signed-in account.
 */
public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The Intent that starts the sign-in screen, carrying what this client asks for. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (options.serverClientId() != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId());
        }
        intent.putExtra(GoogleSignIn.EXTRA_SCOPES, options.scopes().toArray(new String[0]));
        return intent;
    }

    public Task<Void> signOut() {
        return forget();
    }

    /**
     * Same as signOut here, while the SDK also revokes the scopes the app was granted.
     */
    public Task<Void> revokeAccess() {
        return forget();
    }

    private static Task<Void> forget() {
        GoogleSignIn.signOut();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
