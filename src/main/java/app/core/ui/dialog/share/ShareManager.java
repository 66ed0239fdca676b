/*
 * Builds an ACTION_SEND intent for a file or plain text and starts it. The intent either goes
 * straight to one named app, after checking that the app is installed, or goes through the system
 * chooser. Each public share method only fixes the target package and a display name, and passes
 * them to share. For a file, the path becomes a content URI from the provider whose authority is
 * the package name plus ".provider", and the intent grants read permission on that URI.
 */
package app.core.ui.dialog.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.videodownloader.forface.messenger.lite.R;

import java.io.File;

import app.ads2.Toaster;

/**
 * Sends a file (through the app's FileProvider) or a text (mime "text/plain", the text in path)
 * with ACTION_SEND to one app, or to the system chooser.
 */
public class ShareManager {
    private Context context;

    private ShareManager(Context context) {
        this.context = context;
    }

    /**
     * One per caller: it starts the share from the given context.
     */
    public static ShareManager getInstance(Context context) {
        return new ShareManager(context);
    }

    public void shareFacebook(String mime, String path) {
        share(mime, path, "com.facebook.katana", "Facebook");
    }

    public void shareMessenger(String mime, String path) {
        share(mime, path, "com.facebook.orca", "Messenger");
    }

    public void shareInstagram(String mime, String path) {
        share(mime, path, "com.instagram.android", "Instagram");
    }

    public void shareGoogle(String mime, String path) {
        share(mime, path, "com.google.android.apps.plus", "Google+");
    }

    public void shareTwitter(String mime, String path) {
        share(mime, path, "com.twitter.android", "Twitter");
    }

    public void shareWhatsapp(String mime, String path) {
        share(mime, path, "com.whatsapp", "WhatsApp");
    }

    public void shareMore(String mime, String path) {
        context.startActivity(Intent.createChooser(sendIntent(mime, path), context.getString(R.string.share_via)));
    }

    private void share(String mime, String path, String packageName, String appName) {
        try {
            // Used only to test installation: a missing package throws NameNotFoundException,
            // which shows the app_not_installed toast with appName and skips the send.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toaster.getInstance(context).show(context.getString(R.string.app_not_installed, appName));
            return;
        }
        Intent intent = sendIntent(mime, path);
        // Restricting the intent to the package sends it straight to that app with no chooser.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    private Intent sendIntent(String mime, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        // Only the exact mime "text/plain" is treated as text. Any other type, including other
        // text types, takes the file branch, so path must then be a file under the provider's
        // configured paths, or getUriForFile throws.
        if (mime.equals("text/plain")) {
            intent.putExtra(Intent.EXTRA_TEXT, path);
        } else {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
