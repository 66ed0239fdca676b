/*
 * Lists downloaded media in a two-column grid after checking storage permissions on every resume.
 * When they are held, loadVideos runs MediaFileLoader on the thread pool. Its finish callback
 * refills the videos list, with an ad row first when any media exists, and sets a fresh
 * VideoAdapter. When they are not held, the empty text shows "Permission denied!" and either the
 * system request or a dialog offering retry or app settings follows; onRequestPermissionsResult
 * chooses among those outcomes. Back saves lock preferences and leaves only after the interstitial
 * ad reports back.
 */
package com.DrasaVik.videoshdforfb;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdProviderRegistry;
import app.ads2.AdsApplication;

import com.DrasaVik.videoshdforfb.media.MediaFileLoader;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import data.local.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class VideoFolder extends BaseActivity implements View.OnClickListener {
    /**
     * Both storage permissions are checked and requested together as one group.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    RecyclerView recyclerView;
    VideoAdapter adapter;
    ArrayList<MediaItem> videos = new ArrayList<>();
    TextView emptyText;
    RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    private ImageButton backButton;

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.textNoItems);
        recyclerView = findViewById(R.id.recycler_view1);
        // Two columns; the ad row takes a single cell like any media tile.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        emptyText.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    private void openAppSettings() {
        // Opens this app's page in system settings, where permissions can be granted by hand.
        // Coming back triggers onResume and a fresh check.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void checkPermissions() {
        // Runs on each onResume, so returning from settings, the player or the permission prompt
        // re-checks and reloads.
        if (AdProviderRegistry.hasPermissions(this, PERMISSIONS)) {
            loadVideos();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Permission denied!");
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // When canRequestPermissions is false, the user sees the retry dialog instead of the
        // system prompt.
        if (!AdProviderRegistry.canRequestPermissions(this, PERMISSIONS)) {
            showPermissionDialog(false);
        } else {
            // Request code 10101 is the same one the retry dialog uses.
            ActivityCompat.requestPermissions(VideoFolder.this, PERMISSIONS, 10101);
        }
    }

    @Override
    public void onBackPressed() {
        System.currentTimeMillis();
        // Stores SHOWLOCK as false and LOCK_TIME as the current epoch milliseconds before leaving.
        Prefs.putBoolean("SHOWLOCK", false);
        Prefs.putLong("LOCK_TIME", System.currentTimeMillis());

        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean success) {
                // finish waits for the ad callback and runs whatever success reports.
                finish();
            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);

        backButton = (ImageButton) findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Order matters. A false canRequestPermissions gives the retry dialog. If requests are
        // still possible but the group is not granted, the dialog offers settings instead. Only a
        // full grant loads the list.
        if (!AdProviderRegistry.canRequestPermissions(this, PERMISSIONS)) {
            progressBar.setVisibility(View.GONE);
            showPermissionDialog(false);
        } else if (!AdProviderRegistry.hasPermissions(this, PERMISSIONS)) {
            progressBar.setVisibility(View.GONE);
            showPermissionDialog(true);
        } else {
            loadVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    public void loadVideos() {
        // The spinner shows until onLoadFinished; the empty text is preset to "No Item" and hidden
        // meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setText("No Item");
        emptyText.setVisibility(View.GONE);
        new MediaFileLoader(this, new MediaFileLoader.LoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(List<MediaItem> medias) {
                progressBar.setVisibility(View.GONE);
                if (medias != null) {
                    // removeAll with itself empties the list in place, so the new adapter gets the
                    // same instance.
                    videos.removeAll(videos);
                    if (videos != null && medias.size() > 0) {
                        // first grid cell is reserved for a native ad banner
                        MediaItem adMediaItem = new MediaItem("ads");
                        videos.add(adMediaItem);
                        videos.addAll(medias);
                    }
                    // For example, three media give [ad, m1, m2, m3], size 4, and the empty text
                    // is hidden. Zero media leave the list empty and show "No Item".
                    if (videos.size() > 0) {
                        emptyText.setVisibility(View.INVISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every load, bound to the same list and to this
                    // activity for dialogs and deletes.
                    adapter = new VideoAdapter(getApplicationContext(), videos, VideoFolder.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    // A null result shows the empty text but keeps the previous list and adapter.
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        getPackageName();
        String[] selectionArg = new String[]{"%FbVideosDownloaded%"};
    }

    /**
     * Called by DeleteClickListener after a removal. It reads the same list the adapter removed
     * from and only ever shows the text, never hides it.
     */
    public void updateEmptyView() {
        if (videos.size() == 0) {
            emptyText.setText("No Item");
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showPermissionDialog(final boolean gotoSettings) {
        // The second button uses R.string.try_again by default; gotoSettings swaps it for
        // R.string.go_setting.
        String tryAgain = getString(R.string.try_again), neutralTitle = tryAgain;

        if (gotoSettings) {
            neutralTitle = getString(R.string.go_setting);
        }

        AlertDialog.Builder builder;
        // Material alert theme on Lollipop and later, default theme below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Permission denied!")
                .setMessage("This app need permission to run. Try again?")
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(neutralTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings mode opens the app details page; otherwise it re-requests the
                        // same group with code 10101.
                        if (gotoSettings) {
                            openAppSettings();
                        } else {
                            ActivityCompat.requestPermissions(VideoFolder.this, PERMISSIONS, 10101);
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
