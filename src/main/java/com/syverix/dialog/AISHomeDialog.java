/*
 * Shows home-screen ads as a list, with HomeAdapter over homeDataList and the list tinted by the
 * first entry's header color. The window is sized from the display and the current orientation.
 * showDialog and dismissDialog raise and clear Cocos2dxActivity.isAdShowing. dismissDialog tells
 * one static listener, shared by all instances, whether to show the exit dialog.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;

public class AISHomeDialog extends Dialog {
    private ListView gameGrid;
    public Context context;
    static ImageButton close;
    static OnHomeDialogBackPressedListener listener;
    ArrayList<HomeAd> homeDataList;

    public AISHomeDialog(Context context, ArrayList<HomeAd> homeDataList) {
        super(context);
        this.context = context;
        this.homeDataList = homeDataList;
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.PauseDialogAnimation;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home);
        setCancelable(false);
        close = findViewById(R.id.closeAdBtn);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISHomeDialog.this.dismissDialog(false);
            }
        });
        this.gameGrid = findViewById(R.id.homeGridview);
        // An empty list or an unparsable color throws here, and the list keeps its layout
        // background.
        try {
            this.gameGrid.setBackgroundColor(Color.parseColor(this.homeDataList.get(0).headerColor));
        } catch (Exception e) {
        }
        this.gameGrid.setAdapter(new HomeAdapter((Activity) this.context, this.homeDataList));
        int[] size = getScreenSizeInPixels();
        WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
        lp2.copyFrom(getWindow().getAttributes());
        // Landscape example with a 1080-pixel-high screen: width is 1080 + 360 = 1440 and height
        // is 1080 - 54 = 1026. The width follows the height, not the screen width.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp2.width = size[1] + (size[1] / 3);
            lp2.height = size[1] - (size[1] / 20);
        } else {
            lp2.width = size[0] - (size[0] / 50);
            lp2.height = size[1] - (size[1] / 10);
        }
        getWindow().setAttributes(lp2);
    }

    public int[] getScreenSizeInPixels() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    boolean showDialog() {
        if (isShowing()) {
            return false;
        }
        show();
        Cocos2dxActivity.isAdShowing = true;
        return true;
    }

    /**
     * Back asks the listener for the exit dialog; the close button passes false instead.
     */
    public void onBackPressed() {
        dismissDialog(true);
    }

    void dismissDialog(boolean showExit) {
        if (listener != null) {
            listener.onHomeDialogBackPressed(showExit);
        }
        dismiss();
        Cocos2dxActivity.isAdShowing = false;
    }

    public static void setOnHomeDialogBackPressedListener(OnHomeDialogBackPressedListener l) {
        listener = l;
    }

    /**
     * True only when homeDataList is non-null and has at least one entry, which is the case
     * onCreate needs to read a header color.
     */
    public boolean getStatus() {
        if (this.homeDataList == null || this.homeDataList.size() == 0) {
            return false;
        }
        return true;
    }

    public interface OnHomeDialogBackPressedListener {
        void onHomeDialogBackPressed(boolean shouldShowExitDialog);
    }
}
