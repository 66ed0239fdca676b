/*
 * Shows a dialog with a native ad and a progress bar while callers feed the progress value through
 * setProgress. A Handler tick every 100 ms copies progress into the bar; after 50 ticks (about 5
 * s) it checks whether loading is done, meaning the "LoadDone" setting is stored or progress is
 * exactly 100. When done, it hides the title and bar, shows the OK button and stores "LoadDone",
 * so later dialogs finish at their first check; otherwise it checks again every 20 ticks (about 2
 * s).
 */
package com.DrasaVik.Game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.media.Prefs;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.videodownloader.forface.messenger.lite.R;

import adkit.core.listener.AdLoadListener;
import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class LoadingServerDialog extends Dialog {

    /**
     * Counted in 100 ms ticks: 50 ticks gives the first done-check about 5 s after construction.
     */
    private int countdown = 50;
    private Handler handler = new Handler();
    Context context;
    TextView titleView;
    TextView okButton;

    NativeAdsLayout adsLayout;
    RoundCornerProgressBar progressBar;
    /**
     * Read only by the tick runnable; setProgress does not touch the bar directly.
     */
    int progress = 0;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public LoadingServerDialog(Context context) {
        super(context);
        Boolean adsFailed = false;

        this.context = context;
        setContentView(R.layout.loadding_server_dialog);

        adsLayout = findViewById(R.id.connectNativeAdsLayout);
        // Made visible before loading and again on success; onFailed does nothing, so the layout
        // stays visible either way.
        adsLayout.setVisibility(View.VISIBLE);

        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess() {
                adsLayout.setVisibility(View.VISIBLE);
            }
        });
        adsLayout.load();

        progressBar = findViewById(R.id.process_Connecting);
        progressBar.setProgressColor(Color.parseColor("#58ad45"));
        progressBar.setProgressBackgroundColor(Color.parseColor("#808080"));
        progressBar.setMax(100);
        progressBar.setProgress(1);

        // Set up the "OK" button
        okButton = findViewById(R.id.btnOK);
        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        titleView = findViewById(R.id.dialog_title);
        // OK stays hidden until the done-check passes, so it is the only way shown here to dismiss
        // the dialog.
        okButton.setVisibility(View.GONE);
        // new Handler() binds to the constructing thread's Looper, so the dialog must be built on
        // a thread that has one, normally the main thread.
        handler.postDelayed(updateRunnable, 100);

    }

    /**
     * Dropping the listener means callers of this method are never told when the dialog closes.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Ignore the listener here
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // Example: with progress at 60 and no stored "LoadDone", the check at tick 50 fails,
            // countdown resets to 20, and the next check comes about 2 s later.
            if(countdown == 0){
                titleView.setText(context.getString(R.string.loadding));
                Boolean isLoadDone = (Boolean) Prefs.get("LoadDone", false);
                if(isLoadDone || progress == 100){
                    Prefs.put("LoadDone", true);
                    okButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Only reachable through the stored "LoadDone" path, where progress may be
                    // above 100.
                    if(progress > 100){
                        progress = 100;
                    }
                    progressBar.setProgress(progress);
                }
                else {
                    countdown = 20;
                    handler.postDelayed(updateRunnable, 100);
                }
            }
            else {
                progressBar.setProgress(progress);
                handler.postDelayed(updateRunnable, 100);
            }
        }
    };
}
