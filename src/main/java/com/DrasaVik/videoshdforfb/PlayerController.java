/*
 * Builds the control overlay from a ControllerBuilder and wires its buttons, seek bar and gestures
 * to the PlayerControl callbacks. The display is kept in step with the player by a once-a-second
 * refresh on a main-thread handler. toggleControllerView starts that refresh, and it stops itself
 * once the overlay is hidden; detaching from the window also cancels it. An icon given as 0 leaves
 * the layout's own image in place. The controller starts hidden after build adds it over the
 * container.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdProviderRegistry;

/**
 * Control view laid over a playing video: title and exit on top, play/pause, seek bar with times
 * and the fullscreen toggle below. While shown, a tap hides it and vertical drags change the
 * brightness (left half) or the volume (right half) when the builder allowed them.
 */
public class PlayerController extends FrameLayout {
    /**
     * Refresh period of progressUpdater, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private final Activity activity;
    private final PlayerControl control;
    private final SurfaceView surfaceView;
    private final boolean canControlVolume;
    private final boolean canControlBrightness;
    private final boolean canSeekVideo;
    private final int playIcon;
    private final int pauseIcon;
    private final int shrinkIcon;
    private final int stretchIcon;

    private ImageButton playButton;
    private ImageButton fullscreenButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private GestureDetector gestureDetector;
    /**
     * True while the overlay is visible; it drives both setVisibility and whether progressUpdater
     * posts itself again.
     */
    private boolean showing;
    /**
     * Bound to the main looper, so each refresh runs on the UI thread, where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes times, seek bar and play icon once a second while the controls are shown.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Posts again only while shown; toggleControllerView also removes pending posts, so
            // hiding ends the loop.
            if (showing) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * What the controller calls on the player it drives.
     */
    public interface PlayerControl {
        /**
         * Read as a percentage: updateProgress multiplies it by the duration and divides by 100.
         */
        int getBufferPercentage();

        /**
         * Position and duration share one unit with seekTo, since the seek bar's progress is
         * passed straight back to seekTo.
         */
        int getCurrentPosition();

        int getDuration();

        void close();

        boolean isComplete();

        boolean isPlaying();

        /**
         * The fullscreen button reads isLandscape right after this call, so its icon follows
         * whatever that returns at that moment.
         */
        void toggleOrientation();

        boolean isLandscape();

        void pause();

        void seekTo(int position);

        void start();
    }

    /**
     * Copies every builder setting into final fields before inflating, since the listeners and
     * updateFullscreenIcon below read them.
     */
    private PlayerController(ControllerBuilder builder) {
        super(builder.activity);
        activity = builder.activity;
        control = builder.control;
        surfaceView = builder.surfaceView;
        canControlVolume = builder.canControlVolume;
        canControlBrightness = builder.canControlBrightness;
        canSeekVideo = builder.canSeekVideo;
        playIcon = builder.playIcon;
        pauseIcon = builder.pauseIcon;
        shrinkIcon = builder.shrinkIcon;
        stretchIcon = builder.stretchIcon;

        // Inflates with attach set to true, so the layout's views become children of this view and
        // the findViewById calls below search them.
        LayoutInflater.from(activity).inflate(R.layout.player_controller, this, true);
        ((TextView) findViewById(R.id.controller_title)).setText(builder.title);
        ImageButton exitButton = findViewById(R.id.controller_exit);
        // An exit icon of 0 keeps the layout's own image.
        if (builder.exitIcon != 0) {
            exitButton.setImageResource(builder.exitIcon);
        }
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                control.close();
            }
        });
        playButton = findViewById(R.id.controller_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control.isPlaying()) {
                    control.pause();
                } else {
                    control.start();
                }
                // Refreshes at once, so the play/pause icon switches without waiting up to a
                // second for the next tick.
                updateProgress();
            }
        });
        fullscreenButton = findViewById(R.id.controller_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                control.toggleOrientation();
                updateFullscreenIcon();
            }
        });
        currentTimeText = findViewById(R.id.controller_time_current);
        totalTimeText = findViewById(R.id.controller_time_total);
        seekBar = findViewById(R.id.controller_seek);
        // With seeking off, the bar only shows progress; updateProgress still moves it.
        seekBar.setEnabled(canSeekVideo);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress in updateProgress also fires this callback,
                // with fromUser false, and must not cause a seek.
                if (fromUser) {
                    control.seekTo(progress);
                    // Updates the time text at once, since the next refresh may be up to a second
                    // away.
                    currentTimeText.setText(AdProviderRegistry.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                toggleControllerView();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Ignores a scroll with no start event and any drag that is at least as horizontal
                // as vertical; returning false leaves such moves unconsumed.
                if (e1 == null || Math.abs(distanceY) <= Math.abs(distanceX)) {
                    return false;
                }
                // A drag over the video's whole height changes the level by its full range.
                int height = surfaceView != null && surfaceView.getHeight() > 0 ? surfaceView.getHeight() : getHeight();
                if (height <= 0) {
                    return false;
                }
                // distanceY is the last step of the drag and is positive when the finger moves up,
                // so dragging up raises the level. For example, a 50 px upward step over a 1000 px
                // video gives a delta of 0.05.
                float delta = distanceY / height;
                // The side is chosen by where the drag began, not by where the finger is now.
                if (e1.getX() < getWidth() / 2f) {
                    if (canControlBrightness) {
                        changeBrightness(delta);
                    }
                } else if (canControlVolume) {
                    changeVolume(delta);
                }
                return true;
            }
        });
        updateFullscreenIcon();
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the controller is GONE it receives no touches, so only a toggleControllerView call
        // from its owner can show it again.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh loop, so it no longer calls the player once the view is off the
        // window.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Shows the controls when hidden and hides them when shown.
     */
    public void toggleControllerView() {
        showing = !showing;
        setVisibility(showing ? VISIBLE : GONE);
        // Clears any pending tick first, so a quick hide and show does not start a second loop.
        handler.removeCallbacks(progressUpdater);
        if (showing) {
            updateFullscreenIcon();
            // Runs one update now; the runnable then posts itself again every PROGRESS_INTERVAL.
            progressUpdater.run();
        }
    }

    private void updateProgress() {
        int duration = control.getDuration();
        int position = control.getCurrentPosition();
        // Sets the maximum first, so the new progress is not clamped to an older, smaller maximum.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Buffered part, in the same unit as the progress: for example, duration 200000 at 25
        // percent buffered gives 50000.
        seekBar.setSecondaryProgress(duration * control.getBufferPercentage() / 100);
        currentTimeText.setText(AdProviderRegistry.formatDuration(position));
        totalTimeText.setText(AdProviderRegistry.formatDuration(duration));
        int icon = control.isPlaying() ? pauseIcon : playIcon;
        // An icon left at 0 on the builder keeps the button's current image.
        if (icon != 0) {
            playButton.setImageResource(icon);
        }
    }

    private void updateFullscreenIcon() {
        int icon = control.isLandscape() ? shrinkIcon : stretchIcon;
        if (icon != 0) {
            fullscreenButton.setImageResource(icon);
        }
    }

    /**
     * Moves the window brightness by delta (a share of the full range), kept within 0.01..1.
     */
    private void changeBrightness(float delta) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting, so 0.5 is taken
        // as the starting point.
        float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        // For example, 0.5 with a delta of 0.05 becomes 0.55, while 0.98 plus 0.05 is capped at 1;
        // a downward drag never goes below 0.01.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + delta));
        // The changed params take effect only when they are set back on the window.
        activity.getWindow().setAttributes(params);
    }

    /**
     * Moves the music stream volume by delta (a share of its maximum).
     */
    private void changeVolume(float delta) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each scroll step is rounded on its own. With max 15 and delta 0.05, the change is
        // round(0.75) = 1; any step under half a volume unit rounds to 0, so a slow drag made of
        // small steps may leave the volume unchanged.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + Math.round(delta * max);
        // Clamped to 0..max; flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }

    /**
     * Collects the title, icons and allowed gestures, then builds the controller over a container.
     */
    public static class ControllerBuilder {
        private final Activity activity;
        private final PlayerControl control;
        /**
         * Empty by default, so the title view gets text even when withVideoTitle is never called.
         */
        private String title = "";
        /**
         * Optional; without it, drag distances are measured against the controller's own height.
         */
        private SurfaceView surfaceView;
        /**
         * Volume, brightness and seeking all stay off unless enabled.
         */
        private boolean canControlVolume;
        private boolean canControlBrightness;
        private boolean canSeekVideo;
        /**
         * Icon ids stay 0 unless set, and 0 means the layout's image is kept.
         */
        private int exitIcon;
        private int pauseIcon;
        private int playIcon;
        private int shrinkIcon;
        private int stretchIcon;

        public ControllerBuilder(Activity activity, PlayerControl control) {
            this.activity = activity;
            this.control = control;
        }

        public void withVideoTitle(String title) {
            this.title = title;
        }

        public void withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public void canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
        }

        public void canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
        }

        public void canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
        }

        public void withExitIcon(int exitIcon) {
            this.exitIcon = exitIcon;
        }

        public void withPauseIcon(int pauseIcon) {
            this.pauseIcon = pauseIcon;
        }

        public void withPlayIcon(int playIcon) {
            this.playIcon = playIcon;
        }

        public void withShrinkIcon(int shrinkIcon) {
            this.shrinkIcon = shrinkIcon;
        }

        public void withStretchIcon(int stretchIcon) {
            this.stretchIcon = stretchIcon;
        }

        /**
         * Adds the (hidden) controller over the whole container and returns it.
         */
        public PlayerController build(FrameLayout container) {
            // The constructor reads the builder's fields once, so later setter calls do not affect
            // this controller.
            PlayerController controller = new PlayerController(this);
            // MATCH_PARENT both ways, so taps and drags anywhere over the container reach the
            // controller.
            container.addView(controller, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return controller;
        }
    }
}
