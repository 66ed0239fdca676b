/*
 * Downloads one JSON document from the address in the config_url string resource. It copies the
 * ads, promo_items, update and prefs sections into PrefStore and Prefs, marks PrefStore's init as
 * done, then broadcasts any new messages. Everything runs on the calling thread, the blocking
 * OkHttp execute included. A missing required key or a non-2xx reply throws before setInitDone;
 * the values already written stay, and init is not marked done.
 */
package com.DrasaVik.videoshdforfb.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.videodownloader.forface.messenger.lite.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.data.model.MessageData;
import app.ads2.AdProviderRegistry;
import app.ads2.PrefStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the app's config (string resource config_url) and stores it: ad switches, shares and ids,
 * promo items and update info in PrefStore, addresses and options in Prefs. New messages go to the
 * receiver registered with AdProviderRegistry.
 */
public class RemoteConfig {

    /**
     * Runs on a background thread. Throws when the config cannot be fetched or read.
     */
    public static void loadConfig(Context context) throws Exception {
        // Parsing fails with a JSONException when the body is not a JSON object.
        JSONObject config = new JSONObject(fetch(context.getString(R.string.config_url)));
        PrefStore store = PrefStore.getInstance(context);

        // getInt, getString and getBoolean throw when a key is missing or has the wrong type, so
        // every key read this way is required; only messages is optional.
        JSONObject ads = config.getJSONObject("ads");
        store.setAdsEnable(ads.getInt("ads_enable"));
        store.setInAppEnable(ads.getInt("in_app_enable"));
        store.setInstore(ads.getInt("instore"));
        store.setFbShow(ads.getInt("fb_show"));
        store.setGgShow(ads.getInt("gg_show"));
        store.setUnityShow(ads.getInt("unity_show"));
        store.setVungleShow(ads.getInt("vungle_show"));
        store.setFbNativeShow(ads.getInt("fb_native_show"));
        store.setGgNativeShow(ads.getInt("gg_native_show"));
        store.setOwnerNativeEnable(ads.getInt("owner_native_enable"));
        store.setPromoEnabled(ads.getBoolean("promo_enabled"));
        store.setDeltaTimeInApp(ads.getInt("delta_time_in_app"));
        JSONArray inShares = ads.getJSONArray("in_among_type");
        JSONArray rewardedShares = ads.getJSONArray("rewarded_among_type");
        // Five ad types, 0 to 4, each get a share. optInt gives 0 for an index past the end, so a
        // shorter array leaves the remaining types at 0, which AdOrderProvider leaves out of its
        // order.
        for (int type = 0; type <= 4; type++) {
            store.setInAmongType(type, inShares.optInt(type));
            store.setRewardedAmongType(type, rewardedShares.optInt(type));
        }
        store.setFbIdFull(ads.getString("fb_id_full"));
        store.setFbIdNative(ads.getString("fb_id_native"));
        store.setFbIdNativeExit(ads.getString("fb_id_native_exit"));
        store.setFbNativeMessageId(ads.getString("fb_native_message_id"));
        store.setGgIdFull(ads.getString("gg_id_full"));
        store.setGgIdNative(ads.getString("gg_id_native"));
        store.setGgIdNativeExit(ads.getString("gg_id_native_exit"));
        store.setGgNativeMessageId(ads.getString("gg_native_message_id"));
        store.setUnityIdFull(ads.getString("unity_id_full"));
        store.setVungleIdFull(ads.getString("vungle_id_full"));
        store.setVungleInterstitial(ads.getString("vungle_interstitial"));
        store.setVungleRewardedVideo(ads.getString("vungle_rewarded_video"));
        store.setOwnerKey(ads.getString("owner_key"));

        // The array is kept as its JSON text and is not parsed here.
        store.setPromoItems(config.getJSONArray("promo_items").toString());

        JSONObject update = config.getJSONObject("update");
        store.setUpdateVersionCode(update.getInt("version_code"));
        store.setUpdateImportant(update.getInt("important"));
        store.setMarketGoUpdate(update.getString("market_url"));

        // Strings, ints and the long go through Prefs.put, whose value type picks the setter, so
        // readers need a matching default: a Long for default_time and an Integer for service.
        JSONObject prefs = config.getJSONObject("prefs");
        Prefs.put("FB_RECENT_STORY", prefs.getString("FB_RECENT_STORY"));
        Prefs.put("FB_MESSAGE_URL", prefs.getString("FB_MESSAGE_URL"));
        Prefs.put("URL_MESSAGE", prefs.getString("URL_MESSAGE"));
        Prefs.put("ONLINE_URL", prefs.getString("ONLINE_URL"));
        Prefs.put("FB_SEARCH", prefs.getString("FB_SEARCH"));
        Prefs.put("VIDEO_LOOKUP_URL", prefs.getString("VIDEO_LOOKUP_URL"));
        Prefs.put("GAME_SERVER_URL", prefs.getString("GAME_SERVER_URL"));
        Prefs.put("service", prefs.getInt("service"));
        Prefs.put("fb_api_login", prefs.getInt("fb_api_login"));
        Prefs.put("default_time", prefs.getLong("default_time"));
        // Stored as a Long: the time in milliseconds at which this config was last applied.
        Prefs.put("DataUpdated", System.currentTimeMillis());

        // Set only after every required key has been read and stored, so true means a full config
        // was applied at least once.
        store.setInitDone(true);

        // Messages come last, so an error in them throws after init is already marked done.
        deliverMessages(context, config.optJSONArray("messages"));
    }

    /**
     * Broadcasts each message newer than the last one delivered to the registered receiver, as a
     * "MessageData" bundle holding the "MessageData" parcel.
     */
    private static void deliverMessages(Context context, JSONArray messages) throws Exception {
        // Nothing is sent when no receiver class is registered or the config has no messages
        // array.
        Class<?> receiver = AdProviderRegistry.getReceiver();
        if (messages == null || receiver == null) {
            return;
        }
        PrefStore store = PrefStore.getInstance(context);
        // lastTime is the mark left by earlier runs. Each message newer than it is sent, in array
        // order, and the newest time seen becomes the new mark. With a mark of 100 and times 90,
        // 150 and 120, the last two are broadcast and 150 is stored.
        long lastTime = store.getLastMessageTime();
        long newestTime = lastTime;
        Gson gson = new Gson();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            long time = message.getLong("time");
            if (time <= lastTime) {
                continue;
            }
            Bundle bundle = new Bundle();
            // Gson maps the message's JSON fields onto MessageData, which goes into a Bundle under
            // the key MessageData; that Bundle goes into the intent under the same key.
            bundle.putParcelable("MessageData", gson.fromJson(message.toString(), MessageData.class));
            // The intent names the registered class, so only that receiver gets it.
            Intent intent = new Intent(context, receiver);
            intent.putExtra("MessageData", bundle);
            context.sendBroadcast(intent);
            newestTime = Math.max(newestTime, time);
        }
        store.setLastMessageTime(newestTime);
    }

    /**
     * A new OkHttpClient is made for each call, and execute blocks until the reply arrives.
     */
    private static String fetch(String address) throws Exception {
        Request request = new Request.Builder().url(address).build();
        // try-with-resources closes the response, and its body with it, both on success and when
        // the error is thrown.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("config: HTTP " + response.code());
            }
            // string() reads the whole reply body into memory as text.
            return response.body().string();
        }
    }
}
