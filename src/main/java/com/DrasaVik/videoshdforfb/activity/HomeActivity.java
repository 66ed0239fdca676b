/*
 * Main screen that lists stored videos in a two-column grid and links to the browser, paste-link,
 * games, messages and more-apps screens. onCreate wires the views and buttons and builds the exit
 * dialog that back presses show. onResume resets to a loading state and checks the clipboard for a
 * pasteable link. If storage access is allowed, it then loads media on a background executor. The
 * load callback switches between the video grid, with an ad placeholder in front, and an empty
 * state with help and a native ad, and the count it saves under "totalvideo" decides whether the
 * next onCreate loads the native ad up front.
 */
package com.DrasaVik.videoshdforfb.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DrasaVik.videoshdforfb.BaseActivity;
import com.DrasaVik.videoshdforfb.Game.AllGameActivity;
import com.DrasaVik.videoshdforfb.HelpDialog;
import com.DrasaVik.videoshdforfb.HelpOptionListener;
import com.DrasaVik.videoshdforfb.MainActivity;
import com.DrasaVik.videoshdforfb.MessageActivity;
import com.DrasaVik.videoshdforfb.PasteLinkActivity;
import com.DrasaVik.videoshdforfb.media.MediaFileLoader;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.DrasaVik.videoshdforfb.moreapp.MoreAppActivity;
import com.videodownloader.forface.messenger.lite.R;

import java.util.ArrayList;
import java.util.List;

import adkit.core.listener.AdLoadListener;
import app.ads2.AdProviderRegistry;
import app.ads2.AdsApplication;
import app.ads2.PrefStore;
import app.ads.ui.dialog.AppDialog;
import com.flurry.android.FlurryAgent;
import com.DrasaVik.videoshdforfb.VideoAdapter;
import data.local.model.MediaItem;
import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class
HomeActivity extends BaseActivity {
    RecyclerView allVideoRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    public VideoAdapter adapter;
    ArrayList<MediaItem> videoList = new ArrayList<>();
    /**
     * Display height in pixels, read in onCreate. At 480 or less the help layout is kept hidden,
     * and in the empty states so is the no-video text.
     */
    float screenHeight = 0;
    ProgressBar progressBar;
    TextView noVideoText, browserText, pasteText;
    RelativeLayout helpLayout;
    ImageView notifyButton, moreButton;
    ImageView gameButton, addLinkButton;
    NativeAdsLayout adsLayout;

    private AppDialog exitDialog;

    /**
     * Builds the dialog without showing it. It is called from onCreate, so exitDialog is set
     * before onBackPressed, which shows it, can run.
     */
    private void showExitDialog() {
        final String marketUrl = PrefStore.getInstance(this).getMarketGoUpdate();
        AppDialog.Builder builder = new AppDialog.Builder(this);

        builder.setTitle(getString(R.string.exit_app));
        builder.setMessage(getString(R.string.rate_me));
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });
        builder.setPositiveButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setNeutralButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-empty market URL from PrefStore is used first. A null or empty one falls
                // back to the store page for this app's package name.
                if (marketUrl != null && !marketUrl.equals(""))
                    AdProviderRegistry.openUrl(context, marketUrl);
                else
                    AdProviderRegistry.openStore(context, getPackageName());
                exitDialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_exit);

        exitDialog = builder.create();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's exit button calls finish.
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adsLayout = findViewById(R.id.myNativeAdsLayoutBanner);
        // When the native ad fails to load, its view is hidden so it leaves no blank space.
        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {

            }
        });
        initAds();
        showExitDialog();
        FlurryAgent.logEvent("HomeActivity");
        // The count saved by the last load defaults to 0, so on first run or with an empty library
        // the native ad loads here right away. With videos present it is not loaded here.
        if((Integer) Prefs.get("totalvideo",0) == 0)
            adsLayout.load();
        noVideoText = (TextView) findViewById(R.id.tvNovideo);
        browserText = (TextView) findViewById(R.id.tvBrowser);
        browserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        helpLayout = (RelativeLayout) findViewById(R.id.btnHelp);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(HomeActivity.this, new HelpOptionListener() {
                    @Override
                    public void onHelpOptionSelected(int option) {
                        // Any option picked in the help dialog turns off the "ShowHelp"
                        // preference.
                        Prefs.put("ShowHelp", false);
                    }
                }).show();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        screenHeight = metrics.heightPixels;

        if (screenHeight <= 480) {
            helpLayout.setVisibility(View.GONE);
        }

        gameButton = (ImageView) findViewById(R.id.imageButtonGame);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AllGameActivity.class);
                startActivity(intent);
            }
        });

        addLinkButton = (ImageView) findViewById(R.id.imageAddlink);
        addLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Pastelinkfromhome");
                Intent intent = new Intent(HomeActivity.this, PasteLinkActivity.class);
                // Marks this launch with a "from" value of 1 in the extras.
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        pasteText = (TextView)findViewById(R.id.tvPaste);
        moreButton = (ImageView) findViewById(R.id.moreLayout);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<?> listAds = adsApplication.getMoreApps();

                // The more-apps screen opens only when the ads application returns at least one
                // entry. With an empty list an interstitial is requested instead and nothing else
                // happens.
                if (listAds.size() > 0) {
                    Intent intent = new Intent(HomeActivity.this, MoreAppActivity.class);
                    startActivity(intent);
                }
                else
                {
                    adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                        @Override
                        public void onAdResult(boolean shown) {

                        }
                    });
                }
            }
        });

        notifyButton = (ImageView) findViewById(R.id.imageNotify);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });


        // Two columns per row.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        allVideoRecyclerView = (RecyclerView)findViewById(R.id.allVideoRecylerView);
        allVideoRecyclerView.setLayoutManager(layoutManager);
        noVideoText.setVisibility(View.GONE);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from a loading state with the empty-state views hidden, which clears
        // the visibility left by the last load before the new result arrives.
        progressBar.setVisibility(View.VISIBLE);
        noVideoText.setVisibility(View.GONE);
        helpLayout.setVisibility(View.GONE);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = "";
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                // Only the first clip item is read. A clip with no text leaves pasteData empty,
                // which hides the paste hint; the "http" test below is case-sensitive while the
                // second test ignores case.
                ClipData.Item item = clip.getItemAt(0);
                if (item != null && item.getText() != null) {
                    pasteData = item.getText().toString();
                }
            }
        }
        // offer pasting when the clipboard holds a Facebook link
        if(pasteData.contains("http") && pasteData.toLowerCase().contains("facebook"))
            pasteText.setVisibility(View.VISIBLE);
        else
            pasteText.setVisibility(View.GONE);
        // Without storage permission no load runs and the empty state is shown directly.
        if(hasStoragePermission())
        {
            MediaFileLoader mediaFileLoader = new MediaFileLoader(this, new MediaFileLoader.LoadCallback() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinished(List<MediaItem> list) {
                    progressBar.setVisibility(View.GONE);
                    if (list != null) {
                        // The count is stored before the layout is chosen, so the next onCreate
                        // can decide whether to load the native ad.
                        Prefs.put("totalvideo", list.size());
                        if (videoList != null && list.size() > 0) {
                            // Clears the list in place before refilling it, so a repeat resume
                            // does not append duplicates. For example, 3 loaded videos give 4
                            // entries: the "ads" placeholder at index 0 followed by the 3 videos.
                            videoList.removeAll(videoList);
                            // placeholder item for the ad shown at the top of the list
                            MediaItem item = new MediaItem("ads");
                            videoList.add(item);

                            videoList.addAll(list);
                            noVideoText.setVisibility(View.GONE);

                            helpLayout.setVisibility(View.GONE);
                            allVideoRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is created on the first non-empty load. Later loads
                            // refill the videoList instance that was passed to its constructor and
                            // then notify it.
                            if (adapter == null) {
                                adapter = new VideoAdapter(getApplicationContext(), videoList, HomeActivity.this);
                                allVideoRecyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // While videos are listed, the separate native ad view is hidden.
                            adsLayout.setVisibility(View.GONE);
                        } else {
                            // no data
                            noVideoText.setVisibility(View.VISIBLE);
                            // An empty list shows the empty state and the native ad view. Unlike
                            // the null case below, it does not call load on the ad.
                            Prefs.put("totalvideo", 0);
                            helpLayout.setVisibility(View.VISIBLE);
                            adsLayout.setVisibility(View.VISIBLE);
                            allVideoRecyclerView.setVisibility(View.GONE);
                            if (screenHeight <= 480) {
                                helpLayout.setVisibility(View.GONE);
                                noVideoText.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // A null result is treated like an empty one and also starts a native ad
                        // load.
                        Prefs.put("totalvideo", 0);
                        noVideoText.setVisibility(View.VISIBLE);
                        helpLayout.setVisibility(View.VISIBLE);
                        adsLayout.setVisibility(View.VISIBLE);
                        Prefs.put("totalvideo", 0);
                        adsLayout.load();
                        allVideoRecyclerView.setVisibility(View.GONE);
                        if (screenHeight <= 480) {
                            helpLayout.setVisibility(View.GONE);
                            noVideoText.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // queueing on the default serial executor.
            mediaFileLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        else {
            noVideoText.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            allVideoRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            if (screenHeight <= 480) {
                helpLayout.setVisibility(View.GONE);
                noVideoText.setVisibility(View.GONE);
            }

        }
    }


    /**
     * On API 23 and later the result is whether WRITE_EXTERNAL_STORAGE has been granted at
     * runtime.
     */
    public boolean hasStoragePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Before API 23, permissions are granted at install.
        return sdkInt < Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
