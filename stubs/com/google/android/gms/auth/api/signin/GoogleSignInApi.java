package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Sign-In's GoogleSignInApi: reads the sign-in screen's answer. The result
 * here is the account itself (null for a cancelled sign-in) rather than a result wrapper.
 */
public interface GoogleSignInApi {
    GoogleSignInAccount getSignInResultFromIntent(Intent data);
}
