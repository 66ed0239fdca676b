/*
 * Keeps static web state for the browser. init sets the download path that MediaFileLoader lists,
 * applyCookies makes CookieManager accept cookies, and setDeviceKey stores a key.
 */
package com.DrasaVik.videoshdforfb.media;

import android.content.Context;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;

/**
 * WebView settings shared by the browser: cookies, the device key and the download folder.
 */
public class WebViewHelper {
    /**
     * The folder the video downloads go to (FbVideosDownloaded on external storage).
     */
    public static String downloadDir;
    private static String deviceKey;

    public static void init(Context context) {
        // downloadDir is null until this runs. Only the path is built here; the folder itself is
        // not created.
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded";
    }

    /**
     * Turns cookies on for the page loaded in webView, third-party ones included.
     */
    public static void applyCookies(String url, WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is process-wide, so first-party cookies are accepted for every WebView;
        // the third-party switch applies to the given WebView only.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    public static void setDeviceKey(String key) {
        deviceKey = key;
    }
}
