/*
 * Builds a full-screen more-games page with a grid fed by the name, logo and store-link lists, a
 * banner pager, and a caption chosen by store id. A CountDownTimer created in the constructor
 * advances the pager and restarts itself from onFinish, so the rotation runs from showDialog until
 * dismissDialog cancels it. The grid, pager, close button and timer are static fields, so a newer
 * instance replaces what an older one set. showDialog and dismissDialog raise and clear
 * Cocos2dxActivity.isAdShowing. dismissDialog also reports the exit choice to a single static
 * listener.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;

public class AISDialog2 extends Dialog {
    static GridView gameGrid;
    ArrayList<String> gameStoreLink;
    ArrayList<String> gameNameList;
    ArrayList<String> gameLogoList;
    ArrayList<String> bannerImageList;
    ArrayList<String> bannerStoreLink;
    static ViewPager pager;
    TextView enjoyView;
    String enjoyMessage;
    static ImageButton close;
    static RelativeLayout SmallAd;
    TextView morePageClose;
    public Context context;
    static OnDialogBackPressedListener listener;
    private static CountDownTimer myTimer;
    public static ArrayList<Integer> orderByList;

    public AISDialog2(Context context, ArrayList<String> bannerImageList, ArrayList<String> bannerStoreLink, ArrayList<String> gameNameList, ArrayList<String> gameLogoList, final ArrayList<String> gameStoreLink, String enjoyMessage) {
        super(context);
        this.context = context;
        this.bannerStoreLink = bannerStoreLink;
        this.bannerImageList = bannerImageList;
        this.gameStoreLink = gameStoreLink;
        this.gameNameList = gameNameList;
        this.gameLogoList = gameLogoList;
        this.enjoyMessage = enjoyMessage;
        // Advances the banner pager every 3 seconds, wrapping back to the first page.
        myTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    if (AISDialog2.pager != null) {
                        // Example with 3 banners: when the current item is 2 it equals size - 1,
                        // so the pager goes back to 0. Items 0 and 1 each move forward by one.
                        if (AISDialog2.pager.getCurrentItem() == bannerImageList.size() - 1) {
                            AISDialog2.pager.setCurrentItem(0);
                        } else {
                            AISDialog2.pager.setCurrentItem(AISDialog2.pager.getCurrentItem() + 1);
                        }
                    }
                    // Restarting from onFinish is what makes the timer repeat. An exception above,
                    // such as bannerImageList being null, skips the restart and stops the
                    // rotation.
                    if (AISDialog2.myTimer != null) {
                        AISDialog2.myTimer.start();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        setCancelable(false);
        this.enjoyView = findViewById(R.id.enjoyView);
        // Store id "2" or "3" shows the English caption unless a non-empty enjoyMessage replaces
        // it. "4" and "5" use the Chinese and Korean strings, and any other id keeps the layout's
        // own text.
        if (AISNewDialog2.appStoreId.equals("2") || AISNewDialog2.appStoreId.equals("3")) {
            this.enjoyView.setText(this.context.getString(R.string.enjoy_english));
            if (this.enjoyMessage != null && !this.enjoyMessage.isEmpty()) {
                this.enjoyView.setText(this.enjoyMessage);
            }
        } else if (AISNewDialog2.appStoreId.equals("4")) {
            this.enjoyView.setText(this.context.getString(R.string.enjoy_chinese));
        } else if (AISNewDialog2.appStoreId.equals("5")) {
            this.enjoyView.setText(this.context.getString(R.string.enjoy_korean));
        }
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISDialog2.this.dismissDialog(false);
            }
        });
        this.morePageClose = findViewById(R.id.morePageClose);
        this.morePageClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISDialog2.this.dismissDialog(false);
            }
        });
        pager = findViewById(R.id.pager);
        gameGrid = findViewById(R.id.gameGrid);
        SmallAd = findViewById(R.id.ad_image);
        Log.e("Dialog2 Create", "Dialog2 Create");
        // The cast requires the context to be an Activity; getScreenSizeInPixels casts it the same
        // way.
        gameGrid.setAdapter(new GridAdapter2((Activity) this.context, this.gameNameList, this.gameLogoList, this.gameStoreLink));
        // With no banners the pager is hidden, but it still gets an adapter below.
        if (this.bannerImageList == null || this.bannerImageList.size() == 0) {
            pager.setVisibility(View.GONE);
        }
        pager.setAdapter(new ViewPagerAdapter2(this.context, null, this.bannerImageList, bannerStoreLink));
        int[] size = getScreenSizeInPixels();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // Both branches fill the screen, and only the column count differs: 3 in landscape, 2
        // otherwise.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = size[0];
            lp.height = size[1];
            gameGrid.setNumColumns(3);
        } else {
            lp.width = size[0];
            lp.height = size[1];
            gameGrid.setNumColumns(2);
        }
        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getWindow().setAttributes(lp);
    }

    /**
     * Returns {width, height} of the default display in pixels, read through the Activity's window
     * manager.
     */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    /**
     * When the dialog is already showing, this returns false without restarting the timer.
     * Otherwise the rotation starts before the dialog appears.
     */
    boolean showDialog() {
        if (isShowing()) {
            return false;
        }
        myTimer.start();
        show();
        Cocos2dxActivity.isAdShowing = true;
        return true;
    }

    public void onBackPressed() {
        // Back from the main screen asks the listener to show the exit dialog; from anywhere else
        // it does not.
        if (AISActivity.isMainScreenForMoreApp) {
            dismissDialog(true);
        } else {
            dismissDialog(false);
        }
    }

    /**
     * The steps run in this order: notify the listener, close the dialog, stop the banner timer,
     * then clear the ad flag that showDialog set.
     */
    void dismissDialog(boolean showExit) {
        if (listener != null) {
            listener.onDialogBackPressed(showExit);
        }
        dismiss();
        myTimer.cancel();
        Cocos2dxActivity.isAdShowing = false;
    }

    public static void setOnDialogBackPressedListener(OnDialogBackPressedListener l) {
        listener = l;
    }

    public interface OnDialogBackPressedListener {
        void onDialogBackPressed(boolean shouldShowExitDialog);
    }
}
