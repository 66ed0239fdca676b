/*
 * Compares the version code that PrefStore holds from the remote config with the installed version
 * code. When the config's is higher and the activity is a FragmentActivity, it shows the shared
 * UpdateDialogFragment. It always reports the outcome: config 12 with installed 11 shows the
 * dialog, 11 with 11 does not.
 */
package lib.startup.check.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ads2.PrefStore;
import app.dialog.UpdateDialogFragment;

/**
 * Checks at startup whether the config announces a newer version than the installed one.
 */
public class StartupCheck {

    /**
     * Shows UpdateDialogFragment (optional or forced, as PrefStore.getUpdateImportant says) when
     * the announced version code is above the app's, and reports whether it did.
     */
    public static void run(Activity activity, StartupCallback callback) {
        boolean shown = false;
        try {
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (PrefStore.getInstance(activity).getUpdateVersionCode() > installed
                    && activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                UpdateDialogFragment dialog = UpdateDialogFragment.getInstance();
                // getFragmentManager is non-null while the shared dialog is added somewhere. If
                // that is this screen's manager, neither branch runs and shown stays false.
                if (dialog.getFragmentManager() != null && dialog.getFragmentManager() != fragmentManager) {
                    // still held by an earlier screen: this screen gets its own
                    dialog.clearInstance();
                    dialog = UpdateDialogFragment.getInstance();
                }
                if (dialog.getFragmentManager() == null) {
                    // important 0 lets the user dismiss the dialog; any other value forces it.
                    dialog.setCancelable(PrefStore.getInstance(activity).getUpdateImportant() == 0);
                    dialog.show(fragmentManager, "UpdateDialog");
                    shown = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; shown stays false and the callback still runs.
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(shown);
        }
    }
}
