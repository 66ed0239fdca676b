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

import app.core.data.model.PromoItem;
import app.core.data.remote.promo.AdType;
import app.core.res.DrawableRes;
import app.core.res.IdRes;
import app.core.res.StyleRes;
import app.ads2.AdOrderProvider;
import app.ads2.AdProviderRegistry;

/**
 * Dialog promoting one PromoItem taken from its arguments. The layout and artwork are picked at
 * random each time the dialog is created.
 */
public class SuggestAppDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button actionButton;

    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconImage;
    private PromoItem promoItem = null;
    private boolean forceInstall = false;
    private ImageView topImage;
    private int layoutVariant = 1;

    /**
     * Values go through the arguments bundle so they survive when the system re-creates the
     * fragment. The keys must match the ones read in onCreateDialog.
     */
    public static SuggestAppDialogFragment newInstance(PromoItem dt, boolean force) {
        SuggestAppDialogFragment fragment = new SuggestAppDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_Data", dt);
        args.putBoolean("KEY_FORCE", force);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.myButtonAction) {
            openLink(promoItem);
            i();
        } else if (v.getId() == IdRes.myImageButtonClose) {
            i();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is looked up by name, dialog_suggest_app_1 or dialog_suggest_app_2.
        // getIdentifier returns 0 for a missing name, so every variant the random range can yield
        // must exist.
        layoutVariant = AdOrderProvider.randomInt(1, 2);
        View view = LayoutInflater.from(getActivity()).inflate(getResources().getIdentifier("dialog_suggest_app_"+layoutVariant, "layout", getContext().getPackageName()), null);
        actionButton = (Button) view.findViewById(IdRes.myButtonAction);
        titleText = (TextView) view.findViewById(IdRes.myTextViewTitle);
        descriptionText = (TextView) view.findViewById(IdRes.myTextViewDes);
        iconImage = (ImageView) view.findViewById(IdRes.myImageViewIcon);
        topImage = (ImageView) view.findViewById(IdRes.myImageViewTop);
        // One background index is shared by the top image and the button. For example, variant 2
        // with index 3 uses bg_top_dialog_2_3 and button_selector_round_positive_3.
        int vr_bg = AdOrderProvider.randomInt(1, 3);
        if(topImage != null) {
            topImage.setImageResource(getResources().getIdentifier(String.format("bg_top_dialog_%d_%d", layoutVariant, vr_bg), "drawable", getContext().getPackageName()));
        }

        view.findViewById(IdRes.myImageButtonClose).setOnClickListener(this);
        actionButton.setOnClickListener(this);

        actionButton.setBackgroundResource(getResources().getIdentifier("button_selector_round_positive_" + vr_bg, "drawable", getContext().getPackageName()));

        promoItem = getArguments().getParcelable("key_Data");
        forceInstall = getArguments().getBoolean("KEY_FORCE");
        if(promoItem == null) {
            i();
        }

        titleText.setText(promoItem.getTitle());
        descriptionText.setText(promoItem.getDescription());
        actionButton.setText(promoItem.getActionText());
        // Forced items hide the icon.
        if (forceInstall) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            // A null or empty icon URL loads the placeholder directly. Otherwise the placeholder
            // is shown while loading and again on error.
            if (promoItem.getIconUrl() == null || promoItem.getIconUrl().equals("")) {
                Picasso.get().load(DrawableRes.ic_placeholding).into(iconImage);
            } else {
                Picasso.get()
                        .load(promoItem.getIconUrl())
                        .placeholder(DrawableRes.ic_placeholding)
                        .error(DrawableRes.ic_placeholding)
                        .into(iconImage);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleRes.MyTransparentDialogUpdate);
        builder.b(view);
        return builder.a();
    }


    /**
     * Forced links open as stored. Other links get {SOURCE} replaced with "1" and {ADS_TYPE}
     * replaced with AdType.current.
     */
    private void openLink(PromoItem promoItem) {
        String url = forceInstall ? promoItem.getLink() : promoItem.getLink()
                .replace("{SOURCE}", "1")
                .replace("{ADS_TYPE}", AdType.current);

        AdProviderRegistry.openUrl(getActivity(), url);
    }
}
