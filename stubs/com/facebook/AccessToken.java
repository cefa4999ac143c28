package com.facebook;

/**
 * Stand-in for a Facebook access token: the token string and when it expires. The current token
 * (the login the SDK has cached) is set by a login through LoginManager, cleared by logout, or
 * set by the caller.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    final String token;
    private final long expiresAtMillis;

    /** A token that expires at expiresAtMillis (epoch milliseconds). */
    public AccessToken(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Set by the caller (and by login and logout): the token the SDK has cached, or null. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only sets the field; the Facebook SDK also caches the token and broadcasts the change.
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " expiresAt:" + expiresAtMillis + "}";
    }
}
