/*
 * Turns the promo JSON array saved in PrefStore into PromoItem objects with Gson, for the code
 * that shows promos.
 */
package adkit.core.data.remote.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import adkit.core.data.model.PromoItem;
import app.ads2.PrefStore;

public class AppUtils {

    /**
     * Parses the promo items RemoteConfig stored in PrefStore (a JSON array). Returns an empty
     * list when none are stored.
     */
    public static List<PromoItem> loadPromoItems(Context context) {
        String json = PrefStore.getInstance(context).getPromoItems();
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the List<PromoItem> element type, which erasure
        // would otherwise lose. A JSON literal null parses to null, hence the fallback below.
        List<PromoItem> items = new Gson().fromJson(json, new TypeToken<List<PromoItem>>() {
        }.getType());
        return items != null ? items : new ArrayList<PromoItem>();
    }
}
