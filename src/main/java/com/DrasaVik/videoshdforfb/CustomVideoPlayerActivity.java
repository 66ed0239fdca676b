/*
 * Plays the "video" intent extra, parsed as a Uri, in a BetterVideoPlayer that can show over the
 * lock screen. Playback pauses in onPause and starts again in onResume. The close icon and the
 * back key both request an interstitial ad through the inherited adsApplication and then finish,
 * and the player is released in the ad callback.
 */
package com.DrasaVik.videoshdforfb;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.halilibo.bvpkotlin.BetterVideoPlayer;
import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdsApplication;

public class CustomVideoPlayerActivity extends BaseActivity {

    BetterVideoPlayer player;
    String videoPath;
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the player appear over the keyguard and turn the screen on when it is
        // launched while the device is locked.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_custom_video_player);

        videoPath = this.getIntent().getStringExtra("video");
        if (videoPath.length() > 0 && !videoPath.contains("http")) {
            String name = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        }

        player = (BetterVideoPlayer)findViewById(R.id.player);
        player.setSource(Uri.parse(videoPath));
        player.setBottomProgressBarVisibility(true);
        player.start();

        closeButton = (ImageView)findViewById(R.id.imageClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it takes the same ad-then-finish
                // path as the back key.
                CustomVideoPlayerActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()){
            player.pause();
        }
    }

    @Override
    public void onBackPressed() {

        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean success) {
                player.release();
            }
        });

        // finish is called right after the ad is requested rather than inside the callback, so
        // closing does not depend on the ad result.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.start();
    }
}
