/*
 * Runs one HEAD request off the main thread, using the first URL passed to execute. The formatted
 * size, or null on any failure, goes to the callback on the main thread. Only an HTTP 200 response
 * with a known length yields a size.
 */
package com.DrasaVik.videoshdforfb.media;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Asks for the size of the file at a URL with a HEAD request and reports it as text such as
 * "12.3 MB", or null when the server gives no Content-Length.
 */
public class FileSizeLoader extends AsyncTask<String, Void, String> {

    public interface SizeCallback {
        void onSizeReady(String size);
    }

    private SizeCallback callback;

    public FileSizeLoader(SizeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("HEAD");
            long length = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
            return length < 0 ? null : formatSize(length);
        } catch (Exception e) {
            // Every error, including a malformed URL or a network failure, ends as a null size
            // instead of an exception.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Closes the connection on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 once per unit, up to GB. For example, 5,000,000 bytes is 4882.8 KB, then
        // 4.8 MB; anything larger stays in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    @Override
    protected void onPostExecute(String size) {
        callback.onSizeReady(size);
    }
}
