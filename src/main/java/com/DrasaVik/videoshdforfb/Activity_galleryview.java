/*
 * Reads the file path from the "video" intent extra, hands it to the layout's VideoView and starts
 * playback as soon as the activity is created.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.videodownloader.forface.messenger.lite.R;

public class Activity_galleryview extends Activity {
    String Path_final;
    VideoView vv_video;

    private void playVideo() {
        this.vv_video = (VideoView) findViewById(R.id.vv_video);
        // The path is read from the intent that launched this activity.
        this.Path_final = getIntent().getStringExtra("video");
        this.vv_video.setVideoPath(this.Path_final);
        this.vv_video.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryview);
        playVideo();
    }
}
