/*
 * Exercises VideoControllerActivity's playback screen; the last two tests only open
 * DownloadManagerActivity and AddAccountActivity. The activity gets a file path in the "video"
 * extra and prepares its MediaPlayer only once its SurfaceView reports a surface, which
 * startWithSurface triggers by hand before idling the main looper. Playback needs media info
 * registered with ShadowMediaPlayer for the path's Uri; without it, the player cannot read the
 * path. The controls are checked through their views: play pauses, the seek bar seeks, fullscreen
 * flips the orientation, and taps on the video hide or show the bottom bar.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerActivityTest {

    @Test
    public void playsFileAndControllerPausesSeeksAndTogglesFullscreen() {
        String path = "/sdcard/Download/clip.mp4";
        // A duration of 125000 ms, registered under the same Uri.parse form of the path, gives
        // 02:05 as the total time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The platform reports the surface; the activity then prepares and starts the player.
        VideoControllerActivity activity = startWithSurface(path);

        MediaPlayer player = activity.mediaPlayer;
        assertTrue(player.isPlaying());
        View controls = activity.findViewById(R.id.controller_bottom);
        assertTrue(controls.isShown());
        // The title is the file name taken from the path.
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.controller_title)).getText().toString());
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.controller_time_total)).getText().toString());

        activity.findViewById(R.id.controller_play).performClick();
        assertFalse(player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.controller_seek);
        // Calling the listener with fromUser true acts like a drag. After idling, the player's
        // position is 60000 ms, shown as 01:00.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, player.getCurrentPosition());
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.controller_time_current)).getText().toString());

        activity.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A tap on the video hides the shown controls, the next one shows them again.
        View container = activity.findViewById(R.id.videoSurfaceContainer);
        tap(container);
        assertFalse(controls.isShown());
        tap(container);
        assertTrue(controls.isShown());
    }

    @Test
    public void unreadableFileEndsLoading() {
        // No media info is registered for this path, so preparing fails and the loading indicator
        // is hidden rather than left showing.
        VideoControllerActivity activity = startWithSurface("/sdcard/Download/missing.mp4");
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    /** A 4:3 video taller in pixels than the screen fits the landscape screen's height. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void wideVideoFitsLandscapeScreen() {
        String path = "/sdcard/Download/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        VideoControllerActivity activity = startWithSurface(path);
        // resizeToVideo gets the screen's 640x360 and the video's 2880x2160. Scaling the 2160
        // height down to 360 gives a width of 360*2880/2160 = 480.
        activity.videoSurface.resizeToVideo(640, 360, 2880, 2160);
        ViewGroup.LayoutParams size = activity.videoSurface.getLayoutParams();
        assertEquals(360, size.height);
        assertEquals(480, size.width);
    }

    private static VideoControllerActivity startWithSurface(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoControllerActivity.class);
        intent.putExtra("video", path);
        VideoControllerActivity activity = Robolectric.buildActivity(VideoControllerActivity.class, intent).setup().get();
        // Robolectric's SurfaceView never creates a surface itself, so every registered callback
        // gets surfaceCreated with the fake holder. That is the signal the activity waits for
        // before it starts playback.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.videoSurface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // A down and then an up 10 ms later, both at the view's centre, make a short tap for the
        // container's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void downloadManagerOpensWithEmptyGrid() {
        // With no downloaded files in the test storage, the grid's VideoListAdapter is empty.
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.PhoneVideoList);
        assertTrue(grid.getAdapter() instanceof VideoListAdapter);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void addAccountBackButtonCloses() {
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        // The back button finishes the activity.
        activity.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
