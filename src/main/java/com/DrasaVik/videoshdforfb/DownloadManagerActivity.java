/*
 * Shows a grid of videos through a VideoListAdapter and sends item clicks to a
 * VideoItemClickListener built with this activity. Like the other screens, it raises and lowers
 * MainApplication's shared activity counter in onStart and onStop.
 */
package com.DrasaVik.videoshdforfb;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.videodownloader.forface.messenger.lite.R;

import java.util.ArrayList;

public class DownloadManagerActivity extends Activity {

    static {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    VideoListAdapter adapter;
    GridView videoGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);

        videoGrid = (GridView)findViewById(R.id.PhoneVideoList);
        videoGrid.setOnItemClickListener(new VideoItemClickListener(this));

        // The adapter is created here with a new, empty list.
        adapter = new VideoListAdapter(this, new ArrayList<>());
        videoGrid.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainApplication.incrementActivityCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.decrementActivityCount();
    }

    public void onVideoSelected(int pos) {

    }

}
