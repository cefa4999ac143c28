package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's share dialog. Link content can always be shared (the SDK falls
 * back to its web dialog); showing it records the content for a test to read.
 */
public final class ShareDialog {

    /** Read by the caller: the content of every share dialog shown, in order. */
    public static final List<ShareLinkContent> shownContents = new ArrayList<>();

    private ShareDialog() {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        shownContents.add(content);
    }
}
