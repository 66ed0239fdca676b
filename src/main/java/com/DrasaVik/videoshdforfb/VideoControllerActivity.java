/*
 * Plays the file path or URL given in the "video" extra with a MediaPlayer drawn on a
 * ResizeSurfaceView. It also serves as the PlayerController's PlayerControl, so the on-screen
 * controller can start, pause, seek, rotate and close. Setup is split across callbacks: onCreate
 * sets the data source and listeners, surfaceCreated attaches the display and calls prepareAsync,
 * and onPrepared hides the loading view and starts playback. They share the mediaPlayer field,
 * which releasePlayer nulls on close, surface destruction or a setup error. After that, the null
 * checks make playback queries return 0 or false and playback commands do nothing.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdsApplication;

import java.io.IOException;

public class VideoControllerActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, PlayerController.PlayerControl, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    /**
     * Video size in pixels, 0 until onVideoSizeChanged reports it; onConfigurationChanged resizes
     * only when both are positive.
     */
    private int videoHeight;
    private int videoWidth;
    String videoUrl;
    SurfaceHolder surfaceHolder;
    ResizeSurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    PlayerController controller;
    private View loadingView;
    /**
     * Set by onCompletion and cleared whenever playback starts; reported through isComplete.
     */
    private boolean completed;
    private View videoContainer;

    /**
     * Current height of the default display in pixels, read from its DisplayMetrics. After a
     * configuration change it stands in for the container size.
     */
    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Width counterpart of getScreenHeight, read the same way.
     */
    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * reset then release frees the native player. Nulling the field makes a second call a no-op,
     * for example when close and then surfaceDestroyed both release.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is tracked, so the controller always sees 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void close() {
        // The ad callback is empty and finish follows right away, so the activity does not wait
        // for the interstitial to close.
        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean success) {
            }
        });

        releasePlayer();
        finish();
    }

    @Override
    public boolean isComplete() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void toggleOrientation() {
        // Decides from the requested orientation, not the actual one. With the default unspecified
        // request, isLandscape is false, so the first toggle asks for landscape.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity are not consumed; the surface's own touch listener toggles
        // the controller.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes through close, so it shows the interstitial and releases the player.
        close();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback reached the end; start or onPrepared clears this flag again.
        completed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until a real video size is known, for example for audio, where both stay 0.
        if (videoWidth > 0 && videoHeight > 0) {
            // After rotation, the screen size replaces the container size, and the surface's
            // current size takes the place of the video size that onVideoSizeChanged passes.
            videoSurface.resizeToVideo(getScreenWidth(this), getScreenHeight(this), videoSurface.getWidth(), videoSurface.getHeight());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_controller_view);
        videoSurface = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        surfaceHolder = videoSurface.getHolder();
        surfaceHolder.addCallback(this);
        // The "video" extra must be present; a null value throws at length() below.
        videoUrl = getIntent().getStringExtra("video");
        String videoTitle = "";
        // local files show their file name as title, remote streams show none
        if (videoUrl.length() > 0 && !videoUrl.contains("http")) {
            videoTitle = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        }
        // The player is created here but prepared only once the surface exists, in surfaceCreated.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        PlayerController.ControllerBuilder controllerBuilder = new PlayerController.ControllerBuilder(this, this);
        controllerBuilder.withVideoTitle(videoTitle);
        controllerBuilder.withVideoSurfaceView(videoSurface);
        controllerBuilder.canControlVolume(true);
        controllerBuilder.canControlBrightness(true);
        controllerBuilder.canSeekVideo(true);
        controllerBuilder.withExitIcon(R.drawable.video_top_back);
        controllerBuilder.withPauseIcon(R.drawable.ic_media_pause);
        controllerBuilder.withPlayIcon(R.drawable.ic_media_play);
        controllerBuilder.withShrinkIcon(R.drawable.ic_media_fullscreen_shrink);
        controllerBuilder.withStretchIcon(R.drawable.ic_media_fullscreen_stretch);
        // The controller is built against the videoSurfaceContainer layout with this activity as
        // its PlayerControl.
        controller = controllerBuilder.build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        loadingView.setVisibility(View.VISIBLE);
        // If any step throws, the error is logged and the player released, so the surface prepares
        // nothing, and the loading view is hidden.
        boolean opened = false;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Reached only if every setup call succeeded.
            opened = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!opened) {
            releasePlayer();
            loadingView.setVisibility(View.GONE);
        }

        // Local titles containing ".mp3" get the playbg background on the surface. Remote URLs
        // have an empty title, so they never do.
        if (videoTitle.contains(".mp3")) {
            videoSurface.setBackgroundResource(R.drawable.playbg);
        }

        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the surface shows or hides the controls; returning false leaves the
                // event unconsumed.
                controller.toggleControllerView();
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without resuming on return; playback continues only when start is called.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        // Preparation has finished, so start is valid now. The controller view is toggled once
        // playback begins.
        mediaPlayer.start();
        completed = false;
        controller.toggleControllerView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player; a 0 dimension, as with audio or a size not yet known,
        // skips the resize.
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        if (videoHeight > 0 && videoWidth > 0) {
            // Here the container's current size bounds the video's real size.
            videoSurface.resizeToVideo(videoContainer.getWidth(), videoContainer.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int time) {
        if (mediaPlayer != null) {
            // Time is in milliseconds, as MediaPlayer.seekTo expects.
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player is null after a setup error or a release, and then nothing is prepared.
        if (mediaPlayer != null && surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            // Asynchronous preparation keeps the UI thread free; playback continues in onPrepared
            // once ready.
            mediaPlayer.prepareAsync();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Losing the surface ends the player. The field stays null afterwards, so a later
        // surfaceCreated prepares nothing.
        releasePlayer();
    }
}
