/*
 * Adapts a list of MediaItem to rows of the platform's one-line text layout, naming each row by
 * the last segment of its path.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import data.local.model.MediaItem;

import java.util.ArrayList;

/**
 * Grid cells for downloaded videos, each showing the file name of its path.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied; changes to this list show only after notifyDataSetChanged.
     */
    private final ArrayList<MediaItem> videos;

    public VideoListAdapter(Context context, ArrayList<MediaItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the cast below relies on simple_list_item_1
        // having a TextView as its root.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        String path = videos.get(position).getPath();
        ((TextView) convertView).setText(path.substring(path.lastIndexOf("/") + 1));
        return convertView;
    }
}
