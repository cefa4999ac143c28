package com.google.ads.consent;

/** Stand-in for the consent SDK's consent status: the kind of ads the user agreed to. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
