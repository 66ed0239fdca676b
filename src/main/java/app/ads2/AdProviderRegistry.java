/*
 * Static helpers that open links and store pages through ACTION_VIEW intents, check runtime
 * permissions, format durations and keep the receiver class for config messages. The only state is
 * receiverClass, a static field that lasts only as long as the process.
 */
package app.ads2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import adkit.core.data.remote.service.AdType;

/**
 * Opening links and store pages, permission checks, and the receiver that takes the config's
 * messages.
 */
public class AdProviderRegistry {
    private static Class<?> receiverClass;

    /**
     * Opens the URL in whatever app handles it; nothing happens when none does.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs NEW_TASK, or the platform refuses
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // ActivityNotFoundException means no app can handle the URL; the exception is only
            // logged.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a promo item's click URL with its {SOURCE} and {ADS_TYPE} placeholders filled, as the
     * banner (MediumAdView.openUrl) and the promo dialog fill them.
     */
    public static void openPromoUrl(Context context, String clickUrl) {
        // Every occurrence of each placeholder is replaced literally. {SOURCE} always becomes "1",
        // and {ADS_TYPE} gets whatever AdType.ADS_TYPE holds at the time of the call, which is
        // empty if nothing set it.
        openUrl(context, clickUrl.replace("{SOURCE}", "1").replace("{ADS_TYPE}", AdType.ADS_TYPE));
    }

    /**
     * Opens the package's store page, or its web page when no store app is installed.
     */
    public static void openStore(Context context, String packageName) {
        // The market scheme opens a store app. When none is installed, startActivity throws and
        // the catch falls back to the store's web page through openUrl, which itself swallows any
        // further failure.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array counts as granted: the loop never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the platform lets the app ask for permissions at run time (Android 6.0 and
     * later); before that they are granted at install or not at all.
     */
    public static boolean canRequestPermissions(Activity activity, String[] permissions) {
        // Only the platform version decides; the activity and the permissions are not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        // Example: 125000 ms is 125 s and gives "02:05". Minutes are not capped, so 6000000 ms
        // gives "100:00". Locale.US keeps ASCII digits on every device.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Sets the receiver class that gets new messages from the config.
     */
    public static void register(Context context, Class<?> receiver) {
        // The context is not used. The class is kept only in memory, so it must be registered
        // again after each process start.
        receiverClass = receiver;
    }

    /**
     * The class last passed to register, or null.
     */
    public static Class<?> getReceiver() {
        return receiverClass;
    }
}
