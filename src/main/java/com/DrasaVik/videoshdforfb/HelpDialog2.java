/*
 * Works like HelpDialog but inflates dialog_help2: a title-less dialog on a transparent background
 * whose exit button passes R.id.exit to the HelpOptionListener and dismisses itself.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.videodownloader.forface.messenger.lite.R;

public class HelpDialog2 extends Dialog {

    private HelpOptionListener listener;

    public HelpDialog2(final Context context, final HelpOptionListener listener) {
        super(context);
        // Must precede setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_help2);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onButtonClicked(R.id.exit);
            }
        });
        this.listener = listener;
    }

    private void onButtonClicked(int buttonID) {
        // The listener gets the id first, then the dialog closes; a null listener would throw
        // here.
        listener.onHelpOptionSelected(buttonID);
        dismiss();
    }
}
