/*
 * Builds one promo card in code: it inflates promo_item_view into itself and fills the icon,
 * title, description and button text from a PromoItem. A tap on the button passes the item's click
 * URL to AdProviderRegistry.openPromoUrl.
 */
package elvolio.fbdlite.utifbdler.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import adkit.core.data.model.PromoItem;
import app.ads2.AdProviderRegistry;
import com.videodownloader.forface.messenger.lite.R;

/**
 * One promo item: icon, title, description and an action button that opens its link.
 */
public class PromoItemView extends LinearLayout {

    public PromoItemView(final Context context, final PromoItem item) {
        super(context);
        // attachToRoot true makes the layout's views children of this LinearLayout, so the
        // findViewById calls below find them; the layout must hold icon, primary, body and cta.
        LayoutInflater.from(context).inflate(R.layout.promo_item_view, this, true);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView title = (TextView) findViewById(R.id.primary);
        TextView description = (TextView) findViewById(R.id.body);
        Button action = (Button) findViewById(R.id.cta);

        // With no icon URL, the icon keeps the placeholder the layout gives it.
        String iconUrl = item.getIconUrl();
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Picasso.get()
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_placeholding)
                    .error(R.drawable.ic_placeholding)
                    .into(icon);
        }
        title.setText(item.getTitle());
        description.setText(item.getDescription());
        action.setText(item.getCtaText());
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getClickUrl is called when the button is tapped, not when the view is built.
                AdProviderRegistry.openPromoUrl(context, item.getClickUrl());
            }
        });
    }
}
