/*
 * Runs the lookup on a background thread and reports on the main thread. onStart comes before the
 * request, then either onLinksFound with the HD link and the audio link, which is null when
 * absent, or onFailure. A non-success status, malformed JSON, a network error or a missing HD url
 * all count as failure.
 */
package com.DrasaVik.videoshdforfb.media;

import android.net.Uri;
import android.os.AsyncTask;

import com.DrasaVik.videoshdforfb.MainApplication;
import com.videodownloader.forface.messenger.lite.R;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import core.model.media.MediaLink;

/**
 * Looks up the HD and audio links of one video id at the lookup address (Prefs "VIDEO_LOOKUP_URL",
 * set by the config; the string resource video_lookup_url otherwise). The answer to
 * GET &lt;base&gt;&lt;id&gt;.json is {"hd": {"url", "size"}, "audio": {"url", "size"}}; audio may be missing.
 */
public class LinkFetcher extends AsyncTask<String, Void, MediaLink[]> {

    public interface FetchCallback {
        void onStart();

        void onLinksFound(MediaLink hd, MediaLink audio);

        void onFailure();
    }

    private FetchCallback callback;

    public LinkFetcher(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    /**
     * Returns {hd, audio}, or null when the lookup fails or gives no HD link.
     */
    @Override
    protected MediaLink[] doInBackground(String... ids) {
        String base = (String) Prefs.get("VIDEO_LOOKUP_URL",
                MainApplication.getInstance().getString(R.string.video_lookup_url));
        // The id is URI-encoded so characters such as '/' or '?' stay inside one path segment; for
        // example, id "a b" adds "a%20b.json". The base is joined as is, so it must end with its
        // own separator.
        Request request = new Request.Builder().url(base + Uri.encode(ids[0]) + ".json").build();
        // try-with-resources closes the response on every path, and each lookup makes a new
        // OkHttpClient.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            MediaLink hd = toLink(json.optJSONObject("hd"));
            // Without an HD link the lookup fails, even when an audio link exists.
            if (hd == null) {
                return null;
            }
            return new MediaLink[]{hd, toLink(json.optJSONObject("audio"))};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MediaLink toLink(JSONObject link) {
        // A missing object and an empty url both mean no link.
        if (link == null || link.optString("url").isEmpty()) {
            return null;
        }
        // The size is kept as the server's text, with "N/A" when it is absent.
        return new MediaLink(link.optString("url"), link.optString("size", "N/A"));
    }

    @Override
    protected void onPostExecute(MediaLink[] links) {
        if (links == null) {
            callback.onFailure();
        } else {
            // links[1] is null when the answer had no usable audio link.
            callback.onLinksFound(links[0], links[1]);
        }
    }
}
