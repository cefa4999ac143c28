package com.syverix.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The more-games banner pager: one page per banner image; a tap opens that banner's store link.
 * Images load through the given ImageLoader, or the shared one when it is null.
 */
public class ViewPagerAdapter2 extends PagerAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<String> bannerImageList, bannerStoreLink;

    public ViewPagerAdapter2(Context context, ImageLoader imageLoader, ArrayList<String> bannerImageList, ArrayList<String> bannerStoreLink) {
        this.context = context;
        this.imageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
        this.bannerImageList = bannerImageList;
        this.bannerStoreLink = bannerStoreLink;
    }

    @Override
    public int getCount() {
        return bannerImageList == null ? 0 : bannerImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bannerImageList.get(position), page);
        page.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerStoreLink.get(position)))));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
