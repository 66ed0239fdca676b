/*
 * Dialog fragment that promotes one PromoItem passed in through its arguments, with a layout and
 * background picked at random each time the dialog is built. newInstance packs the item and a
 * force flag into the argument Bundle. onCreateDialog reads them back and fills the title,
 * description, button text and icon. The action button opens the item's click URL and then closes
 * the dialog, while the close button just dismisses it. The force flag hides the icon and makes
 * the URL open without placeholder replacement.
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

import com.squareup.picasso.Picasso;

import com.videodownloader.forface.messenger.lite.R;

import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AdType;
import app.ads2.AdOrderProvider;
import app.ads2.AdProviderRegistry;

public class SuggestAppDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button actionButton;

    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconImage;
    /**
     * Read from the arguments in onCreateDialog; it stays null until then.
     */
    private PromoItem promoItem = null;
    private boolean forceInstall = false;
    private ImageView topImage;
    /**
     * Suffix of the chosen layout name, and the first number in the top image name.
     */
    private int layoutVariant = 1;

    /**
     * The keys written here must match the ones read back in onCreateDialog, or the item comes
     * back null and the dialog dismisses itself.
     */
    public static SuggestAppDialogFragment newInstance(PromoItem item, boolean force) {
        SuggestAppDialogFragment fragment = new SuggestAppDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_Data", item);
        args.putBoolean("KEY_FORCE", force);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myButtonAction) {
            openLink(promoItem);
            dismiss();
        } else if (v.getId() == R.id.myImageButtonClose) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The value is appended to "dialog_suggest_app_" and looked up by name, so every value
        // randomInt can return here needs a layout with that name.
        layoutVariant = AdOrderProvider.randomInt(1, 2);
        View view = LayoutInflater.from(getActivity()).inflate(getResources().getIdentifier("dialog_suggest_app_"+layoutVariant, "layout", getContext().getPackageName()), null);
        actionButton = view.findViewById(R.id.myButtonAction);
        titleText = view.findViewById(R.id.myTextViewTitle);
        descriptionText = view.findViewById(R.id.myTextViewDes);
        iconImage = view.findViewById(R.id.myImageViewIcon);
        topImage = view.findViewById(R.id.myImageViewTop);
        // One index drives both the top image and the button background: layout 2 with index 3
        // gives "bg_top_dialog_2_3" and "button_selector_round_positive_3".
        int backgroundIndex = AdOrderProvider.randomInt(1, 3);
        // Only some layouts include a top image, hence the null check.
        if(topImage != null) {
            topImage.setImageResource(getResources().getIdentifier(String.format("bg_top_dialog_%d_%d", layoutVariant, backgroundIndex), "drawable", getContext().getPackageName()));
        }

        view.findViewById(R.id.myImageButtonClose).setOnClickListener(this);
        actionButton.setOnClickListener(this);

        actionButton.setBackgroundResource(getResources().getIdentifier("button_selector_round_positive_" + backgroundIndex, "drawable", getContext().getPackageName()));

        // The arguments are read only after the views are built; a missing item dismisses the
        // fragment and returns the base dialog, so the view above is never shown.
        promoItem = getArguments().getParcelable("key_Data");
        forceInstall = getArguments().getBoolean("KEY_FORCE");
        if(promoItem == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        titleText.setText(promoItem.getTitle());
        descriptionText.setText(promoItem.getDescription());
        actionButton.setText(promoItem.getCtaText());
        // A forced promo hides the icon entirely.
        if (forceInstall) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            // A null or empty icon URL shows the placeholder directly; any other URL shows it
            // while loading and again on error.
            if (promoItem.getIconUrl() == null || promoItem.getIconUrl().equals("")) {
                Picasso.get().load(R.drawable.ic_placeholding).into(iconImage);
            } else {
                Picasso.get()
                        .load(promoItem.getIconUrl())
                        .placeholder(R.drawable.ic_placeholding)
                        .error(R.drawable.ic_placeholding)
                        .into(iconImage);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyTransparentDialogUpdate);
        builder.setView(view);
        return builder.create();
    }


    /**
     * Forced links open as stored. Other links get {SOURCE} replaced with "1" and {ADS_TYPE}
     * replaced with AdType.ADS_TYPE.
     */
    private void openLink(PromoItem promoItem) {
        String url = forceInstall ? promoItem.getClickUrl() : promoItem.getClickUrl()
                .replace("{SOURCE}", "1")
                .replace("{ADS_TYPE}", AdType.ADS_TYPE);

        AdProviderRegistry.openUrl(getActivity(), url);
    }
}
