/*
 * Loads the rows for the downloads list off the main thread. onPreExecute tells the callback a
 * load has begun. doInBackground lists WebViewHelper.downloadDir, keeps only regular files whose
 * name maps to a video/ or audio/ MIME type, and reads each one's duration. onPostExecute hands
 * the list, or null, to the callback on the main thread. The folder path is shared static state,
 * so WebViewHelper.init must have run first.
 */
package com.DrasaVik.videoshdforfb.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import data.local.model.MediaItem;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the videos and audio files of the download folder (WebViewHelper.downloadDir), newest
 * first. The result is null when the folder cannot be listed (for example it does not exist yet).
 */
public class MediaFileLoader extends AsyncTask<Void, Void, List<MediaItem>> {
    private Context context;
    private LoadCallback callback;

    public MediaFileLoader(Context context, LoadCallback callback) {
        // Only the application context is kept, so a task that outlives its screen holds no
        // Activity; the retriever needs it only to open file URIs.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStart();
    }

    @Override
    protected List<MediaItem> doInBackground(Void... voids) {
        // The path stays null until WebViewHelper.init runs, and the callback then gets null
        // rather than an empty list.
        if (WebViewHelper.downloadDir == null) {
            return null;
        }
        File[] files = new File(WebViewHelper.downloadDir).listFiles();
        // listFiles gives null when the path is missing, is not a folder or cannot be read. An
        // empty folder gives an empty array and so an empty list.
        if (files == null) {
            return null;
        }
        // Sorting comes before filtering, so the kept rows stay newest first: files changed at 300
        // and 100 come out as 300, then 100.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            // The type is guessed from the name alone, so clip.mp4 gives video/mp4. A name with no
            // known extension gives null and is skipped, as folders are.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (!file.isFile() || mime == null) {
                continue;
            }
            MediaItem.MediaType type;
            if (mime.startsWith("video/")) {
                type = MediaItem.MediaType.VIDEO;
            } else if (mime.startsWith("audio/")) {
                type = MediaItem.MediaType.AUDIO;
            } else {
                continue;
            }
            String path = file.getAbsolutePath();
            items.add(new MediaItem(path, path, durationOf(file), type));
        }
        return items;
    }

    /**
     * Duration in milliseconds as text, or "" when the file cannot be read.
     */
    private String durationOf(File file) {
        // One retriever is made per file and released in finally, whether reading worked or not.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? duration : "";
        } catch (Exception e) {
            return "";
        } finally {
            // release can itself throw; that is only logged, so the duration already chosen is
            // still returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(List<MediaItem> items) {
        callback.onLoadFinished(items);
    }

    public interface LoadCallback {
        void onLoadStart();

        void onLoadFinished(List<MediaItem> items);
    }
}
