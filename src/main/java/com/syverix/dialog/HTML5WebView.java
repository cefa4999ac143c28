package com.syverix.dialog;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebView for HTML5 ad pages (DOM storage on), held in a frame that a dialog shows.
 */
public class HTML5WebView extends WebView {
    private final FrameLayout layout;

    public HTML5WebView(Context context) {
        super(context);
        getSettings().setDomStorageEnabled(true);
        layout = new FrameLayout(context);
        layout.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
