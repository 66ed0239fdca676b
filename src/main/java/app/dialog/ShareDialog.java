/*
 * Full-screen dialog that previews one item: an image, a video loaded through Glide, an audio file
 * with a small play/pause player, or plain text. Taps on its share buttons go to ShareManager
 * along with a MIME type derived from the chosen ShareType. The constructor inflates the layout,
 * binds views, fills the promo list and then sets up the preview branch for the type. show() then
 * loads the native ad, and dismiss() tears down the MediaPlayer and the progress ticker that the
 * audio branch started. Storage permission is checked when a file preview is built and again on
 * every share tap, except for text, which reads no file.
 */
package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.videodownloader.forface.messenger.lite.R;

import androidx.core.content.ContextCompat;

import adkit.core.listener.AdLoadListener;
import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AppUtils;
import app.core.ui.dialog.share.ShareManager;
import app.ads2.AdOrderProvider;
import app.ads2.AdProviderRegistry;
import app.ads2.PrefStore;
import app.ads2.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elvolio.fbdlite.utifbdler.widget.PromoItemView;
import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout recommendLayout;
    /**
     * Public, and replaced by a fresh list on every loadRecommendations call; it holds every
     * loaded promo item, not only the up to six that are shown.
     */
    public List<PromoItem> recommendations;
    private NativeAdsLayout adsLayout;
    private ShareManager shareManager;
    private String mimeType;
    /**
     * For TEXT this holds the text itself, not a path; it is shown in previewText and passed
     * unchanged to the share calls.
     */
    private String filePath;
    private ImageView previewImage;
    private LinearLayout audioLayout;
    private TextView audioTitle;
    private TextView timeText;
    private ImageButton playButton;
    /**
     * Created only for AUDIO with a non-null path, so it stays null for other types and is set
     * back to null by dismiss.
     */
    private MediaPlayer mediaPlayer;
    private TextView previewText;
    private ImageButton doneButton;
    private ImageButton backButton;

    /**
     * Set only by the prepared callback; until then a play tap just resets the icon, because
     * start() is not allowed before preparation finishes.
     */
    private boolean audioPrepared = false;

    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A Handler built without a Looper uses the constructing thread's looper, so the updater runs
     * on the thread that built the dialog, normally the UI thread.
     */
    private Handler progressHandler = new Handler();
    /**
     * Reposts itself every 500 ms whether or not audio is playing, so it keeps running until
     * dismiss removes it; the "position | duration" text only changes while playback is active.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                timeText.setText(AdProviderRegistry.formatDuration(mediaPlayer.getCurrentPosition()) + " | " + AdProviderRegistry.formatDuration(mediaPlayer.getDuration()));
            }
            progressHandler.postDelayed(this, 500);
        }
    };

    public ShareDialog(Context context, ShareType type, String path) {
        super(context, R.style.FullDialog);
        this.context = context;
        // requestWindowFeature must come before setContentView or Android throws, and
        // setContentView must precede bindViews because findViewById searches the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent_fuck_white);
        shareManager = ShareManager.getInstance(context);
        mimeType = mimeTypeOf(type);
        filePath = path;
        setContentView(R.layout.dialog_share);
        bindViews();
        // Each branch shows exactly one of the three preview views; a null path leaves that view
        // empty and only shows a toast.
        if (type == ShareType.AUDIO) {
            previewImage.setVisibility(View.GONE);
            previewText.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            if (path != null) {
                setupAudioPlayer();
            } else {
                Toaster.getInstance(context).show("Check Message");
            }
        } else if (type == ShareType.IMAGE) {
            previewImage.setVisibility(View.VISIBLE);
            previewText.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            if (path != null) {
                if (hasStoragePermission()) {
                    // Picasso reads the file straight from storage; without permission the preview
                    // stays empty and a toast explains why.
                    Picasso.get().load(new File(path)).into(previewImage);
                } else {
                    showPermissionDenied();
                }
            } else {
                Toaster.getInstance(context).show("Check Message");
            }
        } else if (type == ShareType.VIDEO) {
            previewImage.setVisibility(View.VISIBLE);
            previewText.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            if (path != null) {
                if (hasStoragePermission()) {
                    // Glide gets the path string rather than a File object.
                    Glide.with(context).load(path).into(previewImage);
                } else {
                    showPermissionDenied();
                }
            } else {
                Toaster.getInstance(context).show("Check Message");
            }
        } else {
            previewImage.setVisibility(View.GONE);
            previewText.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            if (path != null) {
                // The text preview shows the raw string passed as the path.
                previewText.setText(path);
            } else {
                Toaster.getInstance(context).show("Check Message");
            }
        }

    }

    /**
     * Loads the promo items, then shows at most six of them in recommendLayout, or hides the
     * layout when there are none.
     */
    private void loadRecommendations() {
        recommendations = new ArrayList<>();
        try {
            List<PromoItem> data = AppUtils.loadPromoItems(context);
            // Items are added only when promos are enabled in PrefStore; an exception during
            // loading is logged and the list stays empty, which hides the layout.
            if (data != null && PrefStore.getInstance(context).isPromoEnabled()) {
                recommendations.addAll(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recommendations != null && recommendations.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            int start = 0;
            // With eight or fewer items the window starts at 0, so 5 items show all 5 and 8 show
            // the first 6. With 10 items the start is drawn from randomInt(0, 3), and the loop
            // shows start through start + 5; the k < size check clips the window at the list end.
            if (recommendations.size() > 8) {
                start = AdOrderProvider.randomInt(0, recommendations.size() - 1 - 6);
            }
            for (int k = start; k < start + 6 && k < recommendations.size(); k++) {
                addRecommendation(recommendations.get(k));
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Below Android 6.0 storage access is granted at install time, so the check passes; from 6.0
     * on, every listed permission must be granted.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (storagePermissions != null) {
                for (String permission : storagePermissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Binds all views and click listeners; it runs loadRecommendations last because that method
     * needs recommendLayout.
     */
    private void bindViews() {

        // audio preview layout
        audioLayout = findViewById(R.id.myLayoutAudioPreview);
        audioTitle = findViewById(R.id.myTextViewAutioTitle);
        timeText = findViewById(R.id.myTextViewTime);
        playButton = findViewById(R.id.myButtonPlay);

        // button done/back
        doneButton = findViewById(R.id.myTextViewDone);
        backButton = findViewById(R.id.myButtonBack);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        previewImage = findViewById(R.id.myImageViewPreview);
        previewText = findViewById(R.id.myTextViewText);

        adsLayout = findViewById(R.id.myFaceBookAdsLayout);

        if (adsLayout != null) {

            // Failure hides the ad view and success shows it; show() makes it visible before load,
            // so the space stays in place until the outcome arrives.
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
        }
        recommendLayout = findViewById(R.id.myLayoutRecoment);
        findViewById(R.id.myShareLayoutSave).setOnClickListener(this);
        findViewById(R.id.myShareLayoutFacebook).setOnClickListener(this);
        findViewById(R.id.myShareLayoutMessenger).setOnClickListener(this);
        findViewById(R.id.myShareLayoutInstagram).setOnClickListener(this);
        findViewById(R.id.myShareLayoutGoogle).setOnClickListener(this);
        findViewById(R.id.myShareLayoutTwitter).setOnClickListener(this);
        findViewById(R.id.myShareLayoutWhatsapp).setOnClickListener(this);
        findViewById(R.id.myShareLayoutMore).setOnClickListener(this);


        loadRecommendations();
    }

    /**
     * Sets the title, starts asynchronous preparation and wires the play button, completion and
     * prepared callbacks, then starts the progress ticker.
     */
    private void setupAudioPlayer() {
        // The title is the text after the last slash, so "/music/a/song.mp3" shows "song.mp3".
        if (filePath.contains("/")) {
            audioTitle.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        } else {
            audioTitle.setText(filePath);
        }
        Uri uri = Uri.parse(filePath);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, uri);
            // prepareAsync returns at once and onPrepared fires later; if setDataSource throws,
            // the error is logged, the player never prepares and play taps keep doing nothing.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Placeholder until onPrepared writes the real position and duration.
        timeText.setText("00:00 | NaN");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPrepared) {
                    if (mediaPlayer.isPlaying()) {
                        playButton.setImageResource(R.drawable.play);
                        mediaPlayer.pause();
                    } else {
                        playButton.setImageResource(R.drawable.pause);
                        mediaPlayer.start();
                    }
                } else {
                    playButton.setImageResource(R.drawable.play);
                }
            }
        });

        // Resets the icon at the end of playback; isPlaying is then false, so the next tap calls
        // start() again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.play);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioPrepared = true;
                timeText.setText(AdProviderRegistry.formatDuration(mediaPlayer.getCurrentPosition()) + " | " + AdProviderRegistry.formatDuration(mediaPlayer.getDuration()));
            }
        });
        // The ticker is started only on this audio path; dismiss removes it together with the
        // player.
        progressHandler.postDelayed(progressUpdater, 500);
    }

    private void showPermissionDenied() {
        Toaster.getInstance(context).show(context.getString(R.string.check_permission));
    }

    /**
     * On dismissal the player is stopped if audio is playing, then released, and the ticker
     * cancelled.
     */
    @Override
    public void dismiss() {
        // The window is dismissed first and then the player is torn down; setting it to null makes
        // a second dismiss skip the teardown.
        super.dismiss();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Stops the ticker, which would otherwise call isPlaying on the now-null player on its
            // next run.
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and done both close the dialog and run the teardown in dismiss.
        if (v.getId() == R.id.myButtonBack || v.getId() == R.id.myTextViewDone) {
            dismiss();
        } else if (v.getId() == R.id.myShareLayoutSave) {
            // Save only reports a message: text gets "Could not save", and every file type reports
            // its existing path.
            if (mimeType.equals("text/plain")) {
                Toaster.getInstance(context).show("Could not save:" + filePath);
            } else {
                Toaster.getInstance(context).show("File saved to:" + filePath);
            }
        } else if (v.getId() == R.id.myShareLayoutFacebook) {
            // Every share target follows this pattern: text needs no file access, and for files
            // the permission is checked again on each tap, so a grant given after the dialog
            // opened takes effect at once.
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareFacebook(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutInstagram) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareInstagram(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutMessenger) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareMessenger(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutGoogle) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareGoogle(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutTwitter) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareTwitter(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutWhatsapp) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareWhatsapp(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        } else if (v.getId() == R.id.myShareLayoutMore) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareManager.shareMore(mimeType, filePath);
            } else {
                showPermissionDenied();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Made visible before loading; the listener set in bindViews hides it again if the load
        // fails.
        adsLayout.setVisibility(View.VISIBLE);
        adsLayout.load();
    }

    private void addRecommendation(PromoItem item) {
        PromoItemView view = new PromoItemView(context, item);
        // Each promo row is appended full-width with its height wrapped to its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recommendLayout.addView(view, params);
    }

    /**
     * TEXT and any unmatched value both map to "text/plain".
     */
    private String mimeTypeOf(ShareType type) {
        switch (type) {
            case IMAGE:
                return "image/*";
            case VIDEO:
                return "video/*";
            case AUDIO:
                return "audio/*";
            case TEXT:
                return "text/plain";
            default:
                return "text/plain";
        }
    }

    public enum ShareType {
        IMAGE,
        AUDIO,
        VIDEO,
        TEXT
    }
}
