/*
 * Forwards a grid tap to the activity by position only; the view and id are unused, so the
 * activity maps the position to its own list.
 */
package com.DrasaVik.videoshdforfb;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports a tapped grid position to the DownloadManagerActivity it was built with.
 */
public class VideoItemClickListener implements AdapterView.OnItemClickListener {
    private final DownloadManagerActivity activity;

    public VideoItemClickListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onVideoSelected(position);
    }
}
