/*
 * Wraps one SharedPreferences file with a typed getter and setter for each config key. Getters
 * return 0, "" or false for keys never written. Setters write with apply, so later reads in this
 * process see the value at once while the disk write happens in the background. Per-provider
 * values build their key by appending the provider index to a prefix, so keys and indices must
 * stay in step with the code that uses them.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad/promo configuration and ad bookkeeping, on the SharedPreferences "ads_config".
 * RemoteConfig writes the configuration; until it has run, every switch, share and id keeps
 * ads off. Provider indices of the (int) getters: 0 Facebook, 1 AdMob, 2 Unity, 3 Vungle, 4 promo.
 */
public class PrefStore {
    /**
     * The platform returns the same SharedPreferences object for the same file name within a
     * process, so separate PrefStore instances see each other's writes.
     */
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getSharedPreferences("ads_config", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper; every instance reads and writes the same preferences file.
     */
    public static PrefStore getInstance(Context context) {
        // A new wrapper on every call; this is cheap because the underlying preferences object is
        // shared.
        return new PrefStore(context);
    }

    private int getInt(String key) {
        // 0 is the default for every int key, so a missing key reads as switched off or as no
        // share.
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so callers never
        // block on file I/O.
        prefs.edit().putInt(key, value).apply();
    }

    private String getString(String key) {
        // The default is an empty string, so an unset id reads as empty rather than null.
        return prefs.getString(key, "");
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private long getLong(String key) {
        // A time of 0 means nothing has been recorded yet.
        return prefs.getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    // switches (1 = on)

    public int getAdsEnable() {
        // The switches are ints rather than booleans; the default 0 is not the "on" value 1.
        return getInt("ads_enable");
    }

    public void setAdsEnable(int value) {
        putInt("ads_enable", value);
    }

    public int getInAppEnable() {
        return getInt("in_app_enable");
    }

    public void setInAppEnable(int value) {
        putInt("in_app_enable", value);
    }

    public int getInstore() {
        return getInt("instore");
    }

    public void setInstore(int value) {
        putInt("instore", value);
    }

    public int getFbShow() {
        return getInt("fb_show");
    }

    public void setFbShow(int value) {
        putInt("fb_show", value);
    }

    public int getGgShow() {
        return getInt("gg_show");
    }

    public void setGgShow(int value) {
        putInt("gg_show", value);
    }

    public int getUnityShow() {
        return getInt("unity_show");
    }

    public void setUnityShow(int value) {
        putInt("unity_show", value);
    }

    public int getVungleShow() {
        return getInt("vungle_show");
    }

    public void setVungleShow(int value) {
        putInt("vungle_show", value);
    }

    public int getFbNativeShow() {
        return getInt("fb_native_show");
    }

    public void setFbNativeShow(int value) {
        putInt("fb_native_show", value);
    }

    public int getGgNativeShow() {
        return getInt("gg_native_show");
    }

    public void setGgNativeShow(int value) {
        putInt("gg_native_show", value);
    }

    public int getOwnerNativeEnable() {
        return getInt("owner_native_enable");
    }

    public void setOwnerNativeEnable(int value) {
        putInt("owner_native_enable", value);
    }

    public boolean isPromoEnabled() {
        // Unlike the int switches, this one is a real boolean and defaults to false.
        return prefs.getBoolean("promo_enabled", false);
    }

    public void setPromoEnabled(boolean value) {
        prefs.edit().putBoolean("promo_enabled", value).apply();
    }

    // shares per provider index

    public int getInAmongType(int type) {
        // Example: type 3 reads the key "in_among_type_3". An index outside 0..4 reads a key that
        // nothing writes and gets 0.
        return getInt("in_among_type_" + type);
    }

    public void setInAmongType(int type, int value) {
        // Writing 0 removes the provider from AdOrderProvider.getAdOrder without deleting the key.
        putInt("in_among_type_" + type, value);
    }

    public int getRewardedAmongType(int type) {
        // Uses the same index scheme as the interstitial shares, for rewarded ads.
        return getInt("rewarded_among_type_" + type);
    }

    public void setRewardedAmongType(int type, int value) {
        putInt("rewarded_among_type_" + type, value);
    }

    /**
     * Minutes that must pass between two capped interstitials.
     */
    public int getDeltaTimeInApp() {
        return getInt("delta_time_in_app");
    }

    public void setDeltaTimeInApp(int value) {
        putInt("delta_time_in_app", value);
    }

    // network ids

    public String getFbIdFull() {
        // Network ids default to "", so a configured id can be told from a missing one by whether
        // it is empty.
        return getString("fb_id_full");
    }

    public void setFbIdFull(String value) {
        putString("fb_id_full", value);
    }

    public String getFbIdNative() {
        return getString("fb_id_native");
    }

    public void setFbIdNative(String value) {
        putString("fb_id_native", value);
    }

    public String getFbIdNativeExit() {
        return getString("fb_id_native_exit");
    }

    public void setFbIdNativeExit(String value) {
        putString("fb_id_native_exit", value);
    }

    public String getFbNativeMessageId() {
        return getString("fb_native_message_id");
    }

    public void setFbNativeMessageId(String value) {
        putString("fb_native_message_id", value);
    }

    public String getGgIdFull() {
        return getString("gg_id_full");
    }

    public void setGgIdFull(String value) {
        putString("gg_id_full", value);
    }

    public String getGgIdNative() {
        return getString("gg_id_native");
    }

    public void setGgIdNative(String value) {
        putString("gg_id_native", value);
    }

    public String getGgIdNativeExit() {
        return getString("gg_id_native_exit");
    }

    public void setGgIdNativeExit(String value) {
        putString("gg_id_native_exit", value);
    }

    public String getGgNativeMessageId() {
        return getString("gg_native_message_id");
    }

    public void setGgNativeMessageId(String value) {
        putString("gg_native_message_id", value);
    }

    public String getUnityIdFull() {
        return getString("unity_id_full");
    }

    public void setUnityIdFull(String value) {
        putString("unity_id_full", value);
    }

    public String getVungleIdFull() {
        return getString("vungle_id_full");
    }

    public void setVungleIdFull(String value) {
        putString("vungle_id_full", value);
    }

    public String getVungleInterstitial() {
        return getString("vungle_interstitial");
    }

    public void setVungleInterstitial(String value) {
        putString("vungle_interstitial", value);
    }

    public String getVungleRewardedVideo() {
        return getString("vungle_rewarded_video");
    }

    public void setVungleRewardedVideo(String value) {
        putString("vungle_rewarded_video", value);
    }

    public String getOwnerKey() {
        // Stored like the network ids, as a plain string in the same file.
        return getString("owner_key");
    }

    public void setOwnerKey(String value) {
        putString("owner_key", value);
    }

    // update info

    public String getMarketGoUpdate() {
        // Empty until the config stores a value.
        return getString("market_go_update");
    }

    public void setMarketGoUpdate(String value) {
        putString("market_go_update", value);
    }

    /**
     * 0 for an optional update, anything else forces it.
     */
    public int getUpdateImportant() {
        return getInt("update_important");
    }

    public void setUpdateImportant(int value) {
        putInt("update_important", value);
    }

    /**
     * Version code of the newest release the config announces; 0 when none.
     */
    public int getUpdateVersionCode() {
        return getInt("update_version_code");
    }

    public void setUpdateVersionCode(int value) {
        putInt("update_version_code", value);
    }

    // stored lists (JSON arrays)

    public String getPromoItems() {
        // Defaults to "[]" rather than "", so a missing list parses as empty; loadPromoItems also
        // handles an empty string.
        return prefs.getString("promo_items", "[]");
    }

    public void setPromoItems(String value) {
        // Stores whatever string it is given. Parsing, and any failure of it, happens only when
        // AppUtils reads the value.
        putString("promo_items", value);
    }

    public String getMessages() {
        // Unlike the promo list, this defaults to "", so a reader must handle an empty string
        // before parsing.
        return getString("messages");
    }

    public void setMessages(String value) {
        // Stored as given; the JSON list is read and written whole, never item by item.
        putString("messages", value);
    }

    /**
     * Time of the newest config message already handed to the message receiver.
     */
    public long getLastMessageTime() {
        // 0 until the first message time is recorded.
        return getLong("last_message_time");
    }

    public void setLastMessageTime(long value) {
        putLong("last_message_time", value);
    }

    // bookkeeping

    public boolean isInitDone() {
        // False until setInitDone(true) runs, so first-run work can check it.
        return prefs.getBoolean("init_done", false);
    }

    public void setInitDone(boolean value) {
        prefs.edit().putBoolean("init_done", value).apply();
    }

    public long getLastLaunchApp() {
        // Written by AdsApplication's tracker on every activity start, in milliseconds since the
        // epoch.
        return getLong("last_launch_app");
    }

    public void setLastLaunchApp(long value) {
        putLong("last_launch_app", value);
    }

    public long getLastAdsInAppTime() {
        // In milliseconds since the epoch; 0 before any time is recorded.
        return getLong("last_ads_in_app_time");
    }

    public void setLastAdsInAppTime(long value) {
        putLong("last_ads_in_app_time", value);
    }

    public int getCountInType(int type) {
        // A per-provider counter with the same index scheme. The setter writes an absolute value,
        // so incrementing means reading and then writing from the caller.
        return getInt("count_in_type_" + type);
    }

    public void setCountInType(int type, int value) {
        putInt("count_in_type_" + type, value);
    }

    public long getLastAdsLoaded(int type) {
        // Per-provider times in milliseconds since the epoch, 0 when none is recorded; loads and
        // failed loads keep separate keys.
        return getLong("last_ads_loaded_" + type);
    }

    public void setLastAdsLoaded(int type, long value) {
        putLong("last_ads_loaded_" + type, value);
    }

    public long getLastFailedLoadTime(int type) {
        return getLong("last_failed_load_time_" + type);
    }

    public void setLastFailedLoadTime(int type, long value) {
        putLong("last_failed_load_time_" + type, value);
    }
}
