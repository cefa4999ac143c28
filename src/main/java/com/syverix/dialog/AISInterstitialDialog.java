/*
 * Shows a borderless, non-cancelable dialog with one ad bitmap from a list of Image entries,
 * stepping through the list in order. showDialog advances indexToShow and calls show(). On first
 * use, show() runs onCreate, which inflates the layout, sizes the window and loads the first
 * image. Tapping the image opens its store link. The close button and the back key dismiss the
 * dialog and report to a static listener shared by all instances.
 */
package com.syverix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;

public class AISInterstitialDialog extends Dialog {

    public Context context;
    String imageStoreLink;
    ArrayList<Image> interstitialAdList;
    /**
     * Static, so it is set once through setOnBackPressedListener and used by every instance.
     */
    static OnBackPressedListener listener;
    ImageView adImage;
    private ImageButton closeAdBtn;
    /**
     * Starts at -1 so the first showDialog call advances it to index 0.
     */
    int indexToShow = -1;
    int imageWidth, imageHeight;

    public AISInterstitialDialog(Context context, ArrayList<Image> img_ad_list) {
        super(context);

        this.context = context;

        interstitialAdList = img_ad_list;

        // The aspect ratio for all ads comes from the first bitmap alone, so the list must not be
        // empty.
        imageWidth = img_ad_list.get(0).getImageBitmap().getWidth();

        imageHeight = img_ad_list.get(0).getImageBitmap().getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getAttributes().windowAnimations = R.style.ImageAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_image);

        adImage = findViewById(R.id.adImage);
        // Image open in Browser
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageStoreLink)));
                dismissDialog(false);
            }
        });

        closeAdBtn = findViewById(R.id.closeAdBtn);
        closeAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);
            }
        });

        new AISCommon(context);
        int[] size = AISCommon.getScreenSizeInPixels();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        // In landscape the height is the screen height minus 1/20 and the width wraps. In portrait
        // the width is the screen width minus 1/50 and the height wraps. A 720-pixel width gives
        // 720 - 14 = 706.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = size[1] - size[1] / 20;
        } else {
            lp.width = size[0] - size[0] / 50;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Runs after layout, so getWidth and getHeight return measured sizes. Portrait example: a
        // 1000x500 image in a view 706 wide gets height 500 * 706 / 1000 = 353.
        adImage.post(new Runnable() {
            @Override
            public void run() {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    //Get ImageView Height
                    int ImageViewHeight = adImage.getHeight();
                    //Value = Original ImageWidth * ImageViewHeight / Original ImageHeight
                    int WidthValue = (imageWidth * ImageViewHeight) / imageHeight;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adImage.getLayoutParams();
                    layoutParams.width = WidthValue;
                    layoutParams.height = ImageViewHeight;
                    adImage.setLayoutParams(layoutParams);
                } else {
                    //Get ImageView Width
                    int ImageViewWidth = adImage.getWidth();
                    //Value = Original ImageHeight * ImageViewWidth / Original ImageWidth
                    int HeightValue = (imageHeight * ImageViewWidth) / imageWidth;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adImage.getLayoutParams();
                    layoutParams.width = ImageViewWidth;
                    layoutParams.height = HeightValue;
                    adImage.setLayoutParams(layoutParams);
                }

                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // onCreate first runs during the first show(), when indexToShow is 0, so loading entry 0
        // here matches it.
        if(interstitialAdList !=null && interstitialAdList.size() > 0) {
            setupImageDialog(0);
        }

        this.getWindow().setAttributes(lp);
        // The back key bypasses the cancelable check because onBackPressed is overridden to call
        // dismissDialog(true).
        setCancelable(false);
    }

    void setupImageDialog(int pos) {
        imageStoreLink = interstitialAdList.get(pos).getImageStoreLink();
        adImage.setImageBitmap(interstitialAdList.get(pos).getImageBitmap());
    }

    boolean getStatus() {
        // Returns false only when the list exists and is empty.
        return interstitialAdList == null || interstitialAdList.size() != 0;
    }

    boolean showDialog() {

        if (isShowing())
            return false;

        // Cycle through the ads in order, wrapping around at the end
        if(++indexToShow == interstitialAdList.size()) indexToShow = 0;

        // With three ads, successive shows use 0, 1, 2, 0 and so on. On the first call adImage is
        // still null, so this throws and is swallowed, and onCreate then loads entry 0.
        try {
            setupImageDialog(indexToShow);
        } catch (Exception e) {}
        Cocos2dxActivity.isAdShowing = true;
        show();

        return true;
    }

    @Override
    public void onBackPressed() {
        dismissDialog(true);
    }

    /**
     * show_exit_dialog is true only from the back key. The listener hears it before dismiss() runs
     * and before the ad flag is cleared.
     */
    void dismissDialog(boolean show_exit_dialog) {
        if (listener != null) {
            listener.onBackPressed(show_exit_dialog);
        }

        dismiss();
        Cocos2dxActivity.isAdShowing = false;
    }

    public interface OnBackPressedListener {
        void onBackPressed(boolean show_exit_dialog);
    }

    public static void setOnBackPressedListener(OnBackPressedListener listener) {
        AISInterstitialDialog.listener = listener;
    }
}
