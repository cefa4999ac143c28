package com.google.android.gms.ads;

/** Stand-in for an AdMob ad request; the app builds it with no targeting. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an ad request. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
