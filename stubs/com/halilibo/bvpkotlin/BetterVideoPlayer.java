/*
 * Stand-in for the BetterVideoPlayer library (com.halilibo.bvpkotlin): a FrameLayout around the
 * platform VideoView that plays the given source, with a thin progress bar along the bottom.
 */
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * Unlike the library, which overlays play controls, a seek bar and a loading indicator, this shows
 * just the video and a bottom progress bar.
 */
public class BetterVideoPlayer extends FrameLayout {

    /** Milliseconds between two updates of the bottom progress bar. */
    private static final int PROGRESS_INTERVAL = 500;

    private VideoView videoView;
    private ProgressBar bottomProgressBar;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            if (duration > 0) {
                bottomProgressBar.setMax(duration);
                bottomProgressBar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BetterVideoPlayer(Context context) {
        super(context);
        buildViews();
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    private void buildViews() {
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        bottomProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setVisibility(GONE);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
    }

    public void setBottomProgressBarVisibility(boolean visible) {
        bottomProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the video is playing. */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Pauses. */
    public void pause() {
        videoView.pause();
    }

    /** Stops playing and frees the player. */
    public void release() {
        removeCallbacks(progressUpdater);
        videoView.stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    /** Starts or resumes playing. */
    public void start() {
        videoView.start();
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }
}
