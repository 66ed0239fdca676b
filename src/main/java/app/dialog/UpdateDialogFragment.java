/*
 * Dialog fragment that announces a new app version, taking from PrefStore how urgent the update is
 * and which link to open. A single fragment is kept in a static field: getInstance creates it on
 * first use and clearInstance drops it, so the next call builds a new one. When the stored level
 * is 0 the update is optional, and both buttons just dismiss the dialog. Any other level makes
 * both buttons finish the activity and end the process with System.exit(0), after the update
 * button has opened its link.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdOrderProvider;
import app.ads2.AdProviderRegistry;
import app.ads2.PrefStore;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Shared across callers until clearInstance resets it.
     */
    private static UpdateDialogFragment instance = null;

    private Button updateButton;
    private PrefStore appConfig;
    private TextView titleText;
    private TextView messageText;
    /**
     * 0 means the update is optional; any other value makes closing the dialog exit the app.
     */
    private int updateLevel;
    /**
     * Null or empty means the update button falls back to the store page for this app's package.
     */
    private String updateUrl;
    private ImageView topImage;

    public static UpdateDialogFragment getInstance() {
        if (instance == null) {
            instance = new UpdateDialogFragment();
        }
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        appConfig = PrefStore.getInstance(this.getContext());

        titleText = view.findViewById(R.id.myTextViewTitle);
        messageText = view.findViewById(R.id.myTextViewMsg);
        updateButton = view.findViewById(R.id.myButtonUpdate);
        view.findViewById(R.id.myImageButtonClose).setOnClickListener(this);

        topImage = view.findViewById(R.id.myImageViewTop);

        updateButton.setOnClickListener(this);

        // The layout variant is fixed at 1 here, so index 2 gives "bg_top_dialog_1_2" and
        // "button_selector_round_positive_2".
        int backgroundIndex = AdOrderProvider.randomInt(1, 3);
        if(topImage != null) {
            topImage.setImageResource(getResources().getIdentifier(String.format("bg_top_dialog_%d_%d", 1, backgroundIndex), "drawable", getContext().getPackageName()));
        }

        updateButton.setBackgroundResource(getResources().getIdentifier("button_selector_round_positive_" + backgroundIndex, "drawable", getContext().getPackageName()));

        titleText.setText(getString(R.string.new_version));
        // The level is read when the dialog is built, and the click handler depends on it.
        updateLevel = appConfig.getUpdateImportant();
        if (updateLevel == 0) {
            messageText.setText(getString(R.string.suggest_update));
        } else {
            messageText.setText(getString(R.string.force_update));
        }

        updateUrl = appConfig.getMarketGoUpdate();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyTransparentDialogUpdate);
        builder.setView(view);
        return builder.create();
    }

    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // For a required update, closing is not allowed to leave the app usable: the activity
        // finishes and the process exits.
        if (v.getId() == R.id.myImageButtonClose) {
            if (updateLevel == 0) {
                dismiss();
            } else {
                getActivity().finish();
                System.exit(0);
            }
        } else if (v.getId() == R.id.myButtonUpdate) {
            // The stored URL wins; otherwise the store page for this package is opened.
            if (updateUrl != null && !updateUrl.equals("")) {
                AdProviderRegistry.openUrl(getContext(), updateUrl);
            } else {
                AdProviderRegistry.openStore(getContext(), getActivity().getPackageName());
            }

            // Runs after the link is opened, so a required update still exits the app once the
            // store or URL has been launched.
            if (updateLevel == 0) {
                dismiss();
            } else {
                getActivity().finish();
                System.exit(0);
            }
        }
    }
}
