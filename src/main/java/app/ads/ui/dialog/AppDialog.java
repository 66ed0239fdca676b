/*
 * Wraps AlertDialog behind its own builder. Builder forwards each setter to an AlertDialog.Builder
 * and returns itself for chaining. create builds the AlertDialog, and the resulting AppDialog
 * exposes only show and dismiss.
 */
package app.ads.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain alert dialog (title, message, up to three buttons, icon) made with AppDialog.Builder.
 */
public class AppDialog {
    /**
     * The one AlertDialog built by Builder.create; show and dismiss both act on this same
     * instance.
     */
    private final AlertDialog dialog;

    private AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        /**
         * The context must be able to host a dialog window, which normally means an activity.
         */
        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * A null listener still gives a working button, since AlertDialog closes the dialog after
         * any button press.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        /**
         * With false, neither the back key nor a tap outside closes the dialog, so one of the
         * buttons has to.
         */
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.setIcon(iconRes);
            return this;
        }

        /**
         * Each call builds a new AlertDialog from the settings made so far.
         */
        public AppDialog create() {
            return new AppDialog(builder.create());
        }
    }
}
