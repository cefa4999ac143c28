/*
 * Loads no web page: load and show only post the listener events, and the stored status changes
 * only through userChooses.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the consent SDK's consent form. The option the user picks on it is set by the
 * caller; the pick becomes the stored consent status. Events are posted to the main thread in the
 * SDK's order: loaded (or an error when the load fails); on show, opened (or an error when not
 * loaded); on the user's pick, closed.
 */
public final class ConsentForm {

    /** Set by the caller: when not null, loading the form fails with this description. */
    public static String loadError;

    private static ConsentForm shownForm;

    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        String error = loadError;
        post(() -> {
            if (error != null) {
                if (listener != null) {
                    listener.onConsentFormError(error);
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            post(() -> {
                if (listener != null) {
                    listener.onConsentFormError("Consent form is not ready to be displayed.");
                }
            });
            return;
        }
        shownForm = this;
        post(() -> {
            if (listener != null) {
                listener.onConsentFormOpened();
            }
        });
    }

    /**
     * Set by the caller: the user picks an option (PERSONALIZED or NON_PERSONALIZED) offered
     * on the form being shown, which closes it.
     */
    public static void userChooses(ConsentStatus status) {
        ConsentForm form = shownForm;
        if (form == null) {
            throw new IllegalStateException("No consent form is being shown");
        }
        boolean offered = (status == ConsentStatus.PERSONALIZED && form.personalizedOption)
                || (status == ConsentStatus.NON_PERSONALIZED && form.nonPersonalizedOption);
        if (!offered) {
            throw new IllegalArgumentException("The form does not offer " + status);
        }
        shownForm = null;
        ConsentInformation.storedStatus = status;
        post(() -> {
            if (form.listener != null) {
                // Always false here, while the SDK reports true when the user picks the ad-free
                // option on a form that offers it.
                form.listener.onConsentFormClosed(status, Boolean.FALSE);
            }
        });
    }

    /** Called by the caller between tests: no form is shown, and forms load. */
    public static void reset() {
        shownForm = null;
        loadError = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Builds a consent form for the app's privacy policy. */
    public static final class Builder {

        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        /**
         * Both arguments are ignored, while the SDK uses them to build the form it loads.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
