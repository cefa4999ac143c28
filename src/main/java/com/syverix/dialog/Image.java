/*
 * Holds one image ad: its bitmap, its package name and the store URL the dialogs open when it is
 * tapped, all set once in the constructor and read through getters.
 */
package com.syverix.dialog;

import android.graphics.Bitmap;

public class Image {

    Bitmap adImageBitmap;
    String adImagePackageName;
    String adImageStoreLink;

    public Image(Bitmap adImage, String packageName, String storeUrl) {
        this.adImageBitmap = adImage;
        this.adImagePackageName = packageName;
        this.adImageStoreLink = storeUrl;
    }

    public Bitmap getImageBitmap() {
        return adImageBitmap;
    }
    public String getPackageName() {
        return adImagePackageName;
    }
    public String getImageStoreLink() {
        return adImageStoreLink;
    }
}
