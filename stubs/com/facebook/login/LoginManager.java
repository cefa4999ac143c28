package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login manager. A login starts the login screen with
 * startActivityForResult (action LOGIN_ACTION, request code LOGIN_REQUEST_CODE); the screen's
 * answer, handed back by the caller through the app's CallbackManager, decides the outcome: an
 * EXTRA_ERROR extra is an error, RESULT_OK with EXTRA_ACCESS_TOKEN is a login (which becomes the
 * current token), anything else is a cancel.
 */
public final class LoginManager {

    /** The request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    /** The action of the Intent that starts the login screen. */
    public static final String LOGIN_ACTION = "com.facebook.login.LOGIN";

    /** Extra of the login screen's Intent: the read permissions asked for (string list). */
    public static final String EXTRA_PERMISSIONS = "permissions";

    /** Extra of the result Intent set by the caller: the access token string of the login. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    /** Extra of the result Intent set by the caller: token expiry, epoch ms (absent: never). */
    public static final String EXTRA_EXPIRES_AT = "expires_at";

    /** Extra of the result Intent set by the caller: the error the login failed with. */
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            deliver(resultCode, data, callback);
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only clears the current token; the Facebook SDK's logOut also clears the current profile
        // and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    private static void deliver(int resultCode, Intent data,
            FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null) {
            callback.onError(new FacebookException("The login result has no access token"));
            return;
        }
        AccessToken accessToken =
                new AccessToken(token, data.getLongExtra(EXTRA_EXPIRES_AT, Long.MAX_VALUE));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
