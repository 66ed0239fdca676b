/*
 * Shows a cancellable dialog for a download in progress. It holds a native ad block, a spinner,
 * the video's name and a close text. The ad block hides itself when loading fails. Tapping the
 * close text dismisses the dialog.
 */
package com.DrasaVik.videoshdforfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videodownloader.forface.messenger.lite.R;
import com.flurry.android.FlurryAgent;
import adkit.core.listener.AdLoadListener;

import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class DownloadingVideoDialog extends Dialog {
    NativeAdsLayout adsLayout;
    ProgressBar loadingProgressBar;

    public DownloadingVideoDialog(Context context, String videoName, String videoUrl, String videoPath) {
        super(context);
        Boolean hdVideoState = false;
        setContentView(R.layout.downloading_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key can cancel the dialog, as can the close text below.
        setCancelable(true);
        FlurryAgent.logEvent("DownloadingVideoDialog");
        this.adsLayout = (NativeAdsLayout) findViewById(R.id.myNativeAdsLayout);
        adsLayout.setVisibility(View.VISIBLE);
        // Hides the ad block on load failure and shows it on success. It starts visible while
        // loading.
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
        this.loadingProgressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
        // Nothing in this class hides the spinner again, so it runs for as long as the dialog is
        // open.
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog. No other action is tied to the close text.
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.textVideoName)).setText(videoName);
    }
}
