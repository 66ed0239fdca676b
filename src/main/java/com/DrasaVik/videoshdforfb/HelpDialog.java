/*
 * Shows a title-less help dialog from the dialog_help layout on a transparent background. Its exit
 * button reports R.id.exit to the HelpOptionListener and then dismisses the dialog.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.videodownloader.forface.messenger.lite.R;

public class HelpDialog extends Dialog {

    private HelpOptionListener listener;

    public HelpDialog(Context context, HelpOptionListener listener) {
        super(context);
        // requestWindowFeature has to run before setContentView, which follows; called later, the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_help);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onButtonClicked(R.id.exit);
            }
        });
        this.listener = listener;
    }

    private void onButtonClicked(int button) {
        // The listener is notified before dismissal and must be non-null by the time the button is
        // pressed.
        listener.onHelpOptionSelected(button);
        dismiss();
    }
}
