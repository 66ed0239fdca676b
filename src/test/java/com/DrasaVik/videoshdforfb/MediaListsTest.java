/*
 * Drives the home screen and the downloads folder screen against real files in
 * WebViewHelper.downloadDir, checking the shared VideoAdapter list, its row menu actions and the
 * empty state. setUp runs AsyncTask work inline and grants storage permissions. putFiles writes
 * one video and one audio file with known modification times and a video duration, and must run
 * before an activity is built, since the list loads when the activity starts. list idles the main
 * looper and lays out the RecyclerView so rows exist, and menu clicks a row and picks a popup
 * item. tearDown undoes the executor override and FileProvider's cached roots.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.DrasaVik.videoshdforfb.media.WebViewHelper;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;

import data.local.model.MediaItem;
import stub.server.StubServer;

/**
 * Home and the downloads folder list the download folder's files in the one VideoAdapter; each
 * row's menu plays, shares and deletes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MediaListsTest {
    private Application app;
    private File dir;
    private File video;
    private File audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the loader runs on the test thread; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The folder both screens list is created here so the writes in putFiles succeed; the two
        // files are only named here, so a test that skips putFiles sees an empty folder.
        dir = new File(WebViewHelper.downloadDir);
        dir.mkdirs();
        video = new File(dir, "old.mp4");
        audio = new File(dir, "new.mp3");
        // Both permissions start granted; the empty-state test then denies write permission to
        // reach the no-permission branch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes overrideExecutor so the inline executor does not carry into later tests.
        ShadowPausedAsyncTask.reset();
        // FileProvider keeps its roots in a static cache; each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Three bytes are enough for each file to exist. Audio gets the later modification time
     * (2000000 ms against 1000000 ms), which is why the tests expect it at list position 1, ahead
     * of the video at position 2.
     */
    private void putFiles() throws Exception {
        for (File f : new File[]{video, audio}) {
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[]{1, 2, 3});
            out.close();
        }
        video.setLastModified(1000000L);
        audio.setLastModified(2000000L);
        // Only the video gets a duration, 65000 ms, which its row shows as 01:05; the audio has
        // none registered and ends up with an empty duration string.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
    }

    /**
     * Idling delivers the loader's posted result. Measuring and laying out at a fixed 1080x1920
     * then makes the RecyclerView create view holders, which findViewHolderForAdapterPosition
     * needs in order to return a row.
     */
    private static RecyclerView list(BaseActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void menu(RecyclerView rv, int position, int itemId) {
        // The row's click opens a PopupMenu, which ShadowPopupMenu records, so its listener can be
        // called with the chosen item just as a tap on that item would.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Idles so the dialogs, toasts and activity starts posted by the item are done before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeListsTwoFilesAfterAdRow() throws Exception {
        putFiles();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = list(home, R.id.allVideoRecylerView);

        // Three items: the ad row tagged "ads" at position 0, then the two files, newest first.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("ads", home.adapter.videos.get(0).getTag());
        MediaItem first = home.adapter.videos.get(1);
        MediaItem second = home.adapter.videos.get(2);
        assertEquals(audio.getPath(), first.getPath());
        assertEquals(MediaItem.MediaType.AUDIO, first.getMediaType());
        assertEquals("", first.getDuration());
        assertEquals(video.getPath(), second.getPath());
        assertEquals(MediaItem.MediaType.VIDEO, second.getMediaType());
        // Position 2 is the video; its 65000 ms duration is formatted as minutes and seconds, so
        // 65 s gives 01:05.
        TextView time = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.textTime);
        assertEquals("01:05", time.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tvNovideo).getVisibility());
        // a row that showed the audio item shows the play icon again once it is reused for the video
        VideoAdapter.VideoViewHolder row = (VideoAdapter.VideoViewHolder) rv.findViewHolderForAdapterPosition(1);
        // Binding the position-1 holder, which showed the audio, to position 2 mimics the
        // RecyclerView reusing that row for the video.
        home.adapter.onBindViewHolder(row, 2);
        assertEquals(R.drawable.ic_media_play, shadowOf(row.playIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeShowsOnlyEmptyStateWithoutFilesOrPermission() throws Exception {
        // No files exist yet, so the empty text shows, the list is hidden and the adapter is never
        // created.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list(home, R.id.allVideoRecylerView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNovideo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.allVideoRecylerView).getVisibility());
        assertNull(home.adapter);

        putFiles();
        // Files now exist, but without write permission the screen still shows only the empty
        // state, hides the progress bar and creates no adapter.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list(home, R.id.allVideoRecylerView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNovideo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.allVideoRecylerView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        assertNull(home.adapter);
    }

    @Test
    public void playShareDeleteFromHome() throws Exception {
        putFiles();
        playShareDelete(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.allVideoRecylerView);
    }

    @Test
    public void playShareDeleteFromFolder() throws Exception {
        putFiles();
        playShareDelete(Robolectric.buildActivity(VideoFolder.class).setup().get(), R.id.recycler_view1);
    }

    /**
     * Position 1 is the audio and position 2 the video, as set by putFiles. The steps share one
     * list, so the delete has to come last or the positions would shift.
     */
    private void playShareDelete(BaseActivity activity, int listId) throws Exception {
        // the config's promo items fill the share dialog's recommendations
        StubServer.start(new File("stubs/data"));
        RemoteConfig.loadConfig(app);
        RecyclerView rv = list(activity, listId);

        // Play on the audio row starts CustomVideoPlayerActivity with the path in the "video"
        // extra; building that activity from the recorded intent shows its player starts.
        menu(rv, 1, R.id.play);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(audio.getPath(), play.getStringExtra("video"));
        CustomVideoPlayerActivity player = Robolectric.buildActivity(CustomVideoPlayerActivity.class, play)
                .setup().get();
        assertTrue(player.player.isPlaying());

        menu(rv, 2, R.id.share);
        // The share dialog's first target is tried before its package exists, giving a toast and
        // no started activity. Installing the package through the shadow package manager makes the
        // same click send.
        View whatsapp = ShadowDialog.getLatestDialog().findViewById(R.id.myShareLayoutWhatsapp);
        whatsapp.performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
        whatsapp.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The file goes out as a content Uri from the app's FileProvider, whose authority is the
        // package name plus ".provider".
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        ShadowDialog.getLatestDialog().dismiss();

        // audio goes out as audio; the promo rows under it open their links with the placeholders filled
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio.getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The media info above is registered under the plain-path Uri that the dialog's preview
        // player opens for the audio file.
        menu(rv, 1, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.myShareLayoutWhatsapp).performClick();
        assertEquals("audio/*", shadowOf(activity).getNextStartedActivity().getType());
        share.findViewById(R.id.myLayoutRecoment).findViewById(R.id.cta).performClick();
        // The expected link comes from the promo item in the config loaded at the start of this
        // method.
        assertEquals("http://localhost:18080/apps/photo-notes?src=1&type=",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // closed without playing: the preview player is released
        MediaPlayer preview = ReflectionHelpers.getField(share, "mediaPlayer");
        share.dismiss();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());

        // Deleting the video at position 2 asks for confirmation. The positive button removes the
        // file, and after the idle two items are left: the ad row and the audio.
        menu(rv, 2, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Deleted: old.mp4", ShadowToast.getTextOfLatestToast());
    }
}
