package com.google.android.gms.ads;

/** Stand-in for the AdMob error reported when an ad fails to load (for example, no fill). */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
