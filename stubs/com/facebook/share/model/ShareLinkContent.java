/*
 * Holds only the URL to share; nothing here is ever sent anywhere.
 */
package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link share content: the URL to share. */
public final class ShareLinkContent {

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** Builds link share content. */
    public static final class Builder {

        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
