/*
 * Builds the dialog that offers watch, SD, HD and audio choices for one video, alongside a native
 * ad block. The constructor clears the stored HD and audio links, loads the ad, starts a
 * background size lookup for the given HD link, wires the four buttons, and then calls
 * fetchMediaInfo. fetchMediaInfo looks up the real HD and audio links in the background, fills
 * hdLink and audioLink and their size labels, or disables the rows. A tap reports an option number
 * from 1 to 4 to the listener given by setListener. HD and audio taps first store their link in
 * Prefs.
 */
package com.DrasaVik.videoshdforfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.HelpOptionListener;
import com.DrasaVik.videoshdforfb.media.FileSizeLoader;
import com.DrasaVik.videoshdforfb.media.LinkFetcher;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;
import core.model.media.MediaLink;
import com.flurry.android.FlurryAgent;
import adkit.core.listener.AdLoadListener;

import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class DownloadVideoDialog extends Dialog {
    /**
     * Stays empty until onLinksFound gets a non-null audio result. The audio tap handler ignores
     * taps while this has length zero.
     */
    public String audioLink;
    /**
     * Filled from the fetched HD result. Until then the HD tap handler ignores taps.
     */
    public String hdLink;
    TextView adText;

    NativeAdsLayout adsLayout;
    TextView audioInfoText;
    ProgressBar audioProgressBar;
    RelativeLayout audioButton;
    TextView hdInfoText;
    ProgressBar hdProgressBar;
    RelativeLayout hdButton;
    TextView hdSizeText;
    /**
     * Set through setListener after construction. While it is null, taps still close the dialog
     * but report no option.
     */
    HelpOptionListener listener;
    RelativeLayout sdButton;
    RelativeLayout watchButton;

    /**
     * linkhd is used only to look up a size for hdSizeText, and videoId is the id passed to
     * fetchMediaInfo. xemvideo decides whether the watch button is shown.
     */
    public DownloadVideoDialog(Context context, Boolean xemvideo, Boolean bucsd, Boolean buochd, int timeinterval, String linkhd, String videoId) {
        super(context);
        Boolean hdVideoState = false;
        // Both links start empty, so the HD and audio buttons stay inert until fetchMediaInfo's
        // callback stores URLs.
        this.hdLink = "";
        this.audioLink = "";
        setContentView(R.layout.download_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        // Resets the two keys that the HD and audio taps write. Until a tap in this dialog stores
        // a link, each key holds an empty string.
        Prefs.put("HD_VIDEO_LINK", "");
        Prefs.put("AUDIO_VIDEO_LINK", "");
        FlurryAgent.logEvent("DownloadVideoDialog");
        this.adsLayout = (NativeAdsLayout) findViewById(R.id.myNativeAdsLayout);
        adsLayout.setVisibility(View.VISIBLE);
        // Hides the ad block when loading fails and shows it when an ad arrives. It starts
        // visible, so space is held while the ad loads.
        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                adsLayout.setVisibility(View.VISIBLE);
            }
        });
        this.adsLayout.load();

        this.adText = (TextView) findViewById(R.id.tvAddMin1);
        this.hdSizeText = (TextView) findViewById(R.id.tvAddMin2);
        this.hdInfoText = (TextView) findViewById(R.id.tvAddMin3);
        this.audioInfoText = (TextView) findViewById(R.id.tvAddMin4);
        long time = (Long) Prefs.get("default_time", 5L);
        // All four labels start blank and are filled only by the size lookups below.
        this.adText.setText("");
        this.hdSizeText.setText("");
        this.hdInfoText.setText("");
        this.audioInfoText.setText("");
        this.hdProgressBar = (ProgressBar) findViewById(R.id.progressBarHD);
        this.audioProgressBar = (ProgressBar) findViewById(R.id.progressBarAudio);

        // Looks up a size for linkhd on the shared AsyncTask pool. This fills hdSizeText, a
        // different label from hdInfoText, which fetchMediaInfo fills.
        new FileSizeLoader(new FileSizeLoader.SizeCallback() {
            @Override
            public void onSizeReady(String size) {
                String sizeText;
                try {
                    if (size != null) {
                        // The size is wrapped for display: "12 MB" becomes " (12 MB)". A null size
                        // leaves the label empty.
                        sizeText = " (" + size + ")";
                    } else {
                        sizeText = "";
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                hdSizeText.setText(sizeText);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, linkhd);


        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                adsLayout.setVisibility(View.VISIBLE);
            }
        });
        adsLayout.load();
        // The watch tap reports option 1 only when a listener is set, and closes the dialog either
        // way.
        this.watchButton = (RelativeLayout) findViewById(R.id.btn1);
        this.watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FlurryAgent.logEvent("DownloadVideoDialog_watch");
                    listener.onHelpOptionSelected(1);
                }
                dismiss();
            }
        });
        // xemvideo is auto-unboxed here, so it must not be null or this throws.
        if (xemvideo) {
            this.watchButton.setVisibility(View.VISIBLE);
        } else {
            this.watchButton.setVisibility(View.GONE);
        }
        this.sdButton = (RelativeLayout) findViewById(R.id.btn2);
        // The SD tap needs no fetched link: it reports option 2 when a listener is set and always
        // closes.
        this.sdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FlurryAgent.logEvent("DownloadVideoDialog_SD");
                    listener.onHelpOptionSelected(2);
                }
                dismiss();
            }
        });
        this.hdButton = (RelativeLayout) findViewById(R.id.btn3);
        // The HD tap does nothing until hdLink is non-empty. It then stores the link under
        // HD_VIDEO_LINK, reports option 3 and closes. Without a listener it only closes, and
        // nothing is stored.
        this.hdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hdLink.length() > 0) {
                    if (listener != null) {
                        FlurryAgent.logEvent("DownloadVideoDialog_HD");
                        if (!hdLink.isEmpty()) {
                            Prefs.put("HD_VIDEO_LINK", hdLink);
                        } else {
                            Prefs.put("HD_VIDEO_LINK", "");
                        }
                        listener.onHelpOptionSelected(3);
                        dismiss();
                    }
                    dismiss();
                }
            }
        });
        this.audioButton = (RelativeLayout) findViewById(R.id.btn4);
        // The audio tap does nothing until audioLink is non-empty. With a listener it stores the
        // link under AUDIO_VIDEO_LINK and reports option 4. Without one it clears that key, and it
        // closes in both cases.
        this.audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioLink.length() > 0) {
                    if (listener != null) {
                        Prefs.put("AUDIO_VIDEO_LINK", audioLink);
                    } else {
                        Prefs.put("AUDIO_VIDEO_LINK", "");
                    }
                    FlurryAgent.logEvent("DownloadVideoDialog_AUDIO");
                    if (listener != null) {
                        listener.onHelpOptionSelected(4);
                    }
                    dismiss();
                }
            }
        });
        // Both spinners run until fetchMediaInfo hides them, either after a result or through the
        // disable methods.
        this.hdProgressBar.setVisibility(View.VISIBLE);
        this.audioProgressBar.setVisibility(View.VISIBLE);
        // Started last, so every view its callback touches is already bound.
        fetchMediaInfo(videoId);





    }

    /**
     * Must be called before the user taps a button, or that tap is only logged and closes the
     * dialog.
     */
    public void setListener(HelpOptionListener helpOptionListener) {
        this.listener = helpOptionListener;
    }

    /**
     * Greys out the HD row and stops its spinner. Nothing re-enables it, and fetchMediaInfo's
     * failure path calls it.
     */
    public void disableHdButton() {
        this.hdButton.setEnabled(false);
        this.hdButton.setBackgroundResource(R.drawable.btn_disable_round);
        this.hdProgressBar.setVisibility(View.GONE);
    }

    /**
     * Called when the audio result is null or the fetch fails. This leaves the row disabled for
     * the rest of the dialog's life.
     */
    public void disableAudioButton() {
        this.audioButton.setEnabled(false);
        this.audioButton.setBackgroundResource(R.drawable.btn_disable_round);
        this.audioProgressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches the HD and audio links for videoId in the background and fills the HD and audio rows
     * from the result.
     */
    private void fetchMediaInfo(String videoId) {

        // Runs the link lookup for videoId on the shared AsyncTask pool. The callbacks then fill
        // or disable the rows.
        new LinkFetcher(new LinkFetcher.FetchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLinksFound(MediaLink hd, MediaLink audio) {
                // hd is used without a null check, and only NotFoundException is caught, so a null
                // hd throws out of this callback. Only audio may be null.
                try {
                    // Storing this URL is what makes the HD button respond to taps.
                    hdLink = hd.getUrl();
                    // Set HD size and loader
                    if (!hd.getSize().contains("N/A") && !hd.getSize().replaceAll("^[0-9]", "").isEmpty()) {
                        // The branch is taken when the size lacks "N/A" and text remains after
                        // removing one leading digit. For example, "12 MB" leaves "2 MB", so the
                        // size is shown as given. "N/A", "", or a lone "7" fall to the else branch
                        // instead.
                        hdInfoText.setText(hd.getSize());
                    } else {
                        // Falls back to measuring the HD URL in the background. The result is
                        // parenthesised, unlike a size taken straight from the result.
                        new FileSizeLoader(new FileSizeLoader.SizeCallback() {
                            @Override
                            public void onSizeReady(String size) {
                                String sizeText;
                                try {
                                    if (size != null) {
                                        sizeText = " (" + size + ")";
                                    } else {
                                        sizeText = "";
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                hdInfoText.setText(sizeText);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hd.getUrl());
                    }

                    // The spinner stops as soon as the link is known, even if the fallback size
                    // lookup is still running.
                    hdProgressBar.setVisibility(View.GONE);

                    // A null audio result disables the audio row. That also hides its spinner.
                    if (audio == null) {
                        disableAudioButton();
                    } else {
                        // Storing this URL is what makes the audio button respond to taps.
                        audioLink = audio.getUrl();

                        // Set Audio size and loader
                        if (!audio.getSize().contains("N/A") && !audio.getSize().replaceAll("^[0-9]", "").isEmpty()) {
                            // Uses the same size rule as the HD row above.
                            audioInfoText.setText(audio.getSize());
                        } else {
                            new FileSizeLoader(new FileSizeLoader.SizeCallback() {
                                @Override
                                public void onSizeReady(String size) {
                                    String sizeText;
                                    try {
                                        if (size != null) {
                                            sizeText = " (" + size + ")";
                                        } else {
                                            sizeText = "";
                                        }
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    audioInfoText.setText(sizeText);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio.getUrl());
                        }

                        // Stops the audio spinner once the link is stored, whichever size branch
                        // ran.
                        audioProgressBar.setVisibility(View.GONE);
                    }
                } catch (Resources.NotFoundException e) {
                    // Only the audio spinner is stopped here, so the HD spinner keeps running if
                    // the exception came before it was hidden.
                    audioProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // A failed lookup disables both rows, leaving only watch and SD usable.
                    disableHdButton();
                    disableAudioButton();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId);
    }
}
