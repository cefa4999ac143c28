/*
 * Supplies ViewPager pages, one ImageView per bitmap in the static AISNewDialog2.moreImagesList,
 * and chooses how each image fills its page from the screen size. Each page object is its
 * ImageView, which is why isViewFromObject compares by identity.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MorePagerAdapter2 extends PagerAdapter {

    Context context;

    /**
     * The context must be an Activity, because instantiateItem casts it to read the display
     * metrics.
     */
    public MorePagerAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AISNewDialog2.moreImagesList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final ImageView imgView = new ImageView(context);
        int w = metrics.widthPixels;
        // w takes the screen width in landscape and the screen height in portrait, which is
        // normally the longer side either way.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            w = metrics.widthPixels;
        else
            w = metrics.heightPixels;

        // Above 1280 pixels the image is stretched to fill the page; otherwise it keeps its ratio
        // inside the page. Example: a 1920-pixel value stretches, while 1280 does not.
        if(w > 1280) {
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imgView.setAdjustViewBounds(true);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        imgView.setImageBitmap(AISNewDialog2.moreImagesList.get(position));


        container.addView(imgView);

        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((ImageView)obj);
    }
}
