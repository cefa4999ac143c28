/*
 * Feeds HomeAd entries into an adapter view, one cell per entry with a logo, a name and an
 * underlined download link. getView reuses recycled cells through a ViewHolder stored in the view
 * tag. It loads each logo through the shared Universal Image Loader instance and wires both the
 * link and the whole cell to open the entry's store link with a VIEW intent.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.cocos2dx.lib.R;

public class HomeAdapter extends BaseAdapter {
    private Activity activity;
    public ImageLoader imageLoader;
    private LayoutInflater inflater=null;
    private DisplayImageOptions options;
    ArrayList<HomeAd> homeDataList;

    public HomeAdapter(Activity a, ArrayList<HomeAd> homeDataList) {
        this.activity = a;
        this.homeDataList = homeDataList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        // Logos are cached in memory and on disk, EXIF orientation is honored, and bitmaps are
        // decoded as RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return homeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the HomeAd, so callers that need the entry
        // must index homeDataList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflates and looks up the child views only for a new cell; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.home_grid_item, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.image);
            holder.nameView = vi.findViewById(R.id.nameView);
            holder.freeButton = vi.findViewById(R.id.free);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder)vi.getTag();
        }
        // Clears the old logo first so a recycled cell does not show the previous entry's image
        // while the new one loads.
        holder.image.setImageBitmap(null);
        final HomeAd homeAd = homeDataList.get(position);
        imageLoader.displayImage(homeAd.homeGamesLogoUrl, holder.image, options);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.nameView.setText(homeAd.homeGamesName);

        // Listeners are set on every call because a recycled cell would otherwise open the link of
        // the entry it showed last.
        holder.freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(homeAd.homeGameStoreLink)));
            }
        });
        // use the download text if set, otherwise "Download Now" is shown as a default
        SpannableString content;
        if(homeAd.downloadText == null || homeAd.downloadText.isEmpty()) {
            content = new SpannableString("Download Now");
        } else {
            content = new SpannableString(homeAd.downloadText);
        }
        //adding underline
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // setting text view to its attributes
        holder.freeButton.setText(content);
        // The text color is fixed to blue regardless of the entry.
        holder.freeButton.setTextColor(Color.BLUE);
        // open the store link when the cell is clicked
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(homeAd.homeGameStoreLink)));
            }
        });
        return vi;
    }

    private static class ViewHolder
    {
        RoundedImageView image;
        TextView freeButton;
        TextView nameView;
    }
}
