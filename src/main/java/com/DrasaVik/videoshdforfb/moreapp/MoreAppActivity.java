/*
 * Shows AdsApplication's more-apps promo items as item_more_app rows in a ListView. A tap passes
 * that item's click URL to AdProviderRegistry.openPromoUrl.
 */
package com.DrasaVik.videoshdforfb.moreapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.videodownloader.forface.messenger.lite.R;

import adkit.core.data.model.PromoItem;
import app.ads2.AdProviderRegistry;
import elvolio.fbdlite.utifbdler.screen.BaseScreen;

import java.util.List;

/**
 * The promo items as a list; a tap opens the item's link.
 */
public class MoreAppActivity extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        // adsApplication is set in BaseScreen.onCreate, which is why this follows the super call.
        // The same list backs the adapter and the click lookup, so a position means the same item
        // in both.
        final List<PromoItem> items = adsApplication.getMoreApps();
        ListView listView = findViewById(R.id.moreAppList);
        listView.setAdapter(new ArrayAdapter<PromoItem>(this, R.layout.item_more_app, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the ListView offers one; a new row is inflated
                // only otherwise.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_more_app, parent, false);
                PromoItem item = getItem(position);
                ((TextView) row.findViewById(R.id.moreAppTitle)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.moreAppDescription)).setText(item.getDescription());
                ImageView icon = row.findViewById(R.id.moreAppIcon);
                // Picasso is called only for a non-empty URL; the placeholder shows while the icon
                // loads and when the load fails.
                if (item.getIconUrl() != null && !item.getIconUrl().equals("")) {
                    Picasso.get().load(item.getIconUrl()).placeholder(R.drawable.ic_placeholding)
                            .error(R.drawable.ic_placeholding).into(icon);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, because the adapter shows them in list order
                // with no header rows.
                AdProviderRegistry.openPromoUrl(MoreAppActivity.this, items.get(position).getClickUrl());
            }
        });
    }
}
