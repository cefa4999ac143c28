package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog. Link content can always be shared (the SDK falls
 * back to its web dialog); nothing is shown here.
 */
public final class ShareDialog {

    private ShareDialog() {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * Empty, while the SDK opens its share dialog here.
     */
    public static void show(Activity activity, ShareLinkContent content) {
    }
}
