package com.syverix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.cocos2dx.lib.R;

/**
 * The more-games grid: each cell shows a game's logo, loaded through the shared ImageLoader, and
 * its name; a tap opens the game's store link.
 */
public class GridAdapter2 extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> gameNameList, gameLogoList, gameStoreLink;

    public GridAdapter2(Activity activity, ArrayList<String> gameNameList, ArrayList<String> gameLogoList, ArrayList<String> gameStoreLink) {
        this.activity = activity;
        this.gameNameList = gameNameList;
        this.gameLogoList = gameLogoList;
        this.gameStoreLink = gameStoreLink;
    }

    @Override
    public int getCount() {
        return gameNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.more_grid_item, parent, false);
        ImageLoader.getInstance().displayImage(gameLogoList.get(position), (ImageView) cell.findViewById(R.id.image));
        ((TextView) cell.findViewById(R.id.nameView)).setText(gameNameList.get(position));
        cell.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gameStoreLink.get(position)))));
        return cell;
    }
}
