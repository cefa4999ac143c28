package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (scopes and the
 * server client id of an id token). The sign-in screen's Intent carries them.
 */
public final class GoogleSignInOptions {
    /** The account's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, Set.of(Scopes.OPEN_ID, Scopes.PROFILE));

    private final String serverClientId;
    private final Set<String> scopes;

    private GoogleSignInOptions(String serverClientId, Set<String> scopes) {
        this.serverClientId = serverClientId;
        this.scopes = new TreeSet<>(scopes);
    }

    String serverClientId() {
        return serverClientId;
    }

    Set<String> scopes() {
        return scopes;
    }

    /** Builds options from a starting set. */
    public static final class Builder {
        private String serverClientId;
        private final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            scopes = new TreeSet<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            scopes.add(Scopes.EMAIL);
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope.getScopeUri());
            for (Scope more : scopes) {
                this.scopes.add(more.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, scopes);
        }
    }
}
