/*
 * Holds one banner ad: its bitmap, the store link opened for it and a refresh interval in seconds,
 * all fixed at construction and exposed through getters.
 */
package com.syverix.dialog;

import android.graphics.Bitmap;

public class Banner {

    Bitmap adBannerBitmap;
    String adBannerStoreLink;
    long refreshSeconds;

    public Banner(Bitmap adBanner, String adBannerStoreLink, long refreshSeconds) {
        this.adBannerBitmap = adBanner;
        this.adBannerStoreLink = adBannerStoreLink;
        this.refreshSeconds = refreshSeconds;
    }

    public Bitmap getBannerBitmap() {
        return adBannerBitmap;
    }
    public String getBannerStoreLink() {
        return adBannerStoreLink;
    }
    public long getRefreshSeconds() {
        return refreshSeconds;
    }
}
