/*
 * Shows a borderless, non-cancelable dialog with one ad bitmap chosen at random from a list of
 * Image entries. showDialog picks the index and calls show(). On first use, show() runs onCreate,
 * which inflates the layout, sizes the window and loads that image. Tapping the image opens its
 * store link. The close button and the back key dismiss the dialog and report to a static listener
 * shared by all instances.
 */
package com.syverix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;

public class AISImageDialog2 extends Dialog{

    public Context context;
    String imageStoreLink;
    ArrayList<Image> imageAdList;
    /**
     * Static, so one listener serves every instance, and each setter call replaces it.
     */
    static OnImageBackPressedListener listener;
    ImageView adImage;
    private ImageButton closeAdBtn;
    int pos;
    int imageWidth, imageHeight;

    public AISImageDialog2(Context context, ArrayList<Image> img_ad_list) {
        super(context);

        this.context = context;

        imageAdList = img_ad_list;

        // Only the first entry's size sets the aspect ratio used for every ad. An empty list makes
        // get(0) throw here.
        imageWidth = imageAdList.get(0).getImageBitmap().getWidth();
        imageHeight = imageAdList.get(0).getImageBitmap().getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getAttributes().windowAnimations = R.style.ImageAnimation;
        // Must come before setContentView, because Android requires requestWindowFeature to be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_image);

        adImage = findViewById(R.id.adImage);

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

        int[] size = getScreenSizeInPixels();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        // Landscape fixes the height to the screen height less 1/20. Portrait fixes the width to
        // the screen width less 1/50. For a 1080-pixel side that gives 1080 - 54 = 1026, or 1080 -
        // 21 = 1059 after integer division.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = size[1] - size[1] / 20;
        } else {
            lp.width = size[0] - size[0] / 50;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Posted so it runs after layout, when the view's measured size is known; it then resizes
        // the view to the first image's ratio. Landscape example: a 600x900 image in a view 1026
        // high gets width 600 * 1026 / 900 = 684.
        adImage.post(new Runnable() {
            @Override
            public void run() {
                if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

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

        setupImageDialog(pos);

        this.getWindow().setAttributes(lp);
        // Outside touches do not close it. The back key still reaches the overridden
        // onBackPressed, which closes the dialog through dismissDialog(true) without checking the
        // cancelable flag.
        setCancelable(false);
    }

    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        Cocos2dxActivity.me.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    void setupImageDialog(int pos) {
        imageStoreLink = imageAdList.get(pos).getImageStoreLink();
        adImage.setImageBitmap(imageAdList.get(pos).getImageBitmap());
    }

    boolean getStatus() {
        // False only for an empty list; a null list counts as true.
        return imageAdList == null || imageAdList.size() != 0;
    }

    boolean showDialog() {
        if (isShowing())
            return false;

        pos = new Random().nextInt(imageAdList.size());

        // Before the first show(), onCreate has not run, so adImage is null and this call throws.
        // The empty catch swallows that, and onCreate then loads the same pos.
        try {
            setupImageDialog(pos);
        } catch (Exception e) {}
        Cocos2dxActivity.isAdShowing = true;
        show();

        return true;
    }

    @Override
    public void onBackPressed() {
        // true marks a back-key close; both click handlers pass false.
        dismissDialog(true);
    }

    void dismissDialog(boolean show_exit_dialog) {
        if(listener != null) {
            listener.onImageBackPressed(show_exit_dialog);
        }

        // The listener runs before this, and the shared ad flag is cleared after it.
        dismiss();
        Cocos2dxActivity.isAdShowing = false;
    }

    public interface OnImageBackPressedListener {
        void onImageBackPressed(boolean show_exit_dialog);
    }

    public static void setOnImageBackPressedListener(OnImageBackPressedListener listener) {
        AISImageDialog2.listener = listener;
    }

}
