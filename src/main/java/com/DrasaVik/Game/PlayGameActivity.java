/*
 * Plays a web game full screen in a WebView. The URL comes from the game list, and each load
 * carries a log header taken from the cached header_game. onCreate configures the WebView, locks
 * the orientation from the rotate extra, starts the load, and shows a LoadingServerDialog whose
 * progress follows the chrome client. The LoadDone preference is shared between the page client
 * and the chrome client. It is cleared when a page starts and set when the page finishes, fails or
 * reaches 100 percent, and the dialog receives progress only while it is false. File pickers
 * requested by the page open as activities, and their results go back in onActivityResult.
 */
package com.DrasaVik.Game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ads2.AdsApplication;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import elvolio.fbdlite.utifbdler.screen.BaseScreen;

public class PlayGameActivity extends BaseScreen implements View.OnClickListener {
    /**
     * Request code for the newer multi-file chooser. The legacy openFileChooser variants use code
     * 1, and onActivityResult tells the two apart by this value.
     */
    static int FILE_CHOOSER_REQUEST_CODE = 1001;
    /**
     * Pending callback from a legacy single-file chooser; it is cleared once it receives a result.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. Only one is kept at a time, and it is cleared after
     * it receives a result.
     */
    public ValueCallback<Uri[]> filePathCallback;
    LoadingServerDialog loadingDialog;

    ImageView closeButton;
    String url;

    public WebView webView;
    private ProgressBar progressBar;
    String title;
    int rotate;

    @Override
    public void onBackPressed() {
        // Asks for confirmation in a dialog titled with the game's name. Yes finishes after the
        // interstitial reports back; No only closes the dialog.
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(title)
                .setMessage(getString(R.string.are_you_want_to_exit))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                            @Override
                            public void onAdResult(boolean isDone) {
                                finish();
                            }
                        });
                    }

                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    @Override
    public void onClick(View view) {
        // The close button reuses the same exit confirmation as the back key.
        if (view.getId() == R.id.imageClose) {
            onBackPressed();
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as required for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_game);

        // Keeps the display awake while the game runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        closeButton = findViewById(R.id.imageClose);
        this.closeButton.setOnClickListener(this);
        this.webView = findViewById(R.id.webView2);

        this.webView.getSettings().setSupportZoom(false);
        // JavaScript is needed because the page is later sent javascript: calls to myFunction and
        // _fully_loaded.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        progressBar = this.findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new MyWebChromeClient());
        String url;
        Bundle bundle = getIntent().getExtras();
        // Expects url_home, title and rotate extras, as put by GameListActivity; starting this
        // screen without extras fails here.
        url = bundle.getString("url_home");
         title = bundle.getString("title");
         rotate = bundle.getInt("rotate");
        if (!url.contains("https://") && !url.contains("http://")) {
            url = "http://" + url;
        }
        if (url != null && url.length() > 0) {
            this.url = url;
        }
        // A rotate of 1 locks landscape. Any other value locks portrait, including a missing
        // extra, which getInt reads as 0.
        if (rotate == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared before loading so the dialog takes progress from the start.
        Prefs.put("LoadDone",false);
        // The first load already carries the log header from header_game.
        this.webView.loadUrl(this.url, buildHeaders());
        // The dialog starts at 0, cannot be cancelled, and receives its progress only from
        // onProgressChanged.
        loadingDialog = new LoadingServerDialog(PlayGameActivity.this);
        loadingDialog.setProgress(0);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Page client that keeps LoadDone in step with page loads and sends every navigation again
        // with the log header.
        class GameWebViewClient extends WebViewClient {

            public void onLoadResource(WebView view, String url) {
                URL parsedUrl;
                try {
                    // A malformed resource URL is logged and leaves parsedUrl null.
                    parsedUrl = new URL(url);
                }catch (MalformedURLException e){
                    parsedUrl =null;
                    e.printStackTrace();
                }
                int service = (int) Prefs.get("service",1);
                if (parsedUrl != null && (parsedUrl.getPath().endsWith(".mp4") || parsedUrl.getPath().endsWith(".mp4/"))) {

                }

                if (url.contains(".jpg")) {

                }
                else if(url.contains(".mp4") ){
                }
            }

            /**
             * Hides the spinner and sets LoadDone so the dialog stops taking progress, then calls
             * the page's myFunction.
             */
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                Prefs.put("LoadDone",true);
                view.loadUrl("javascript:myFunction()");


            }

            /**
             * Clearing LoadDone on each new page lets progress reach the dialog again.
             */
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Prefs.put("LoadDone",false);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * A load error also sets LoadDone, which stops dialog updates just as a finished page
             * does.
             */
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                Prefs.put("LoadDone",true);
            }

            /**
             * Both overloads load the target themselves with the header and return true, so the
             * WebView never navigates on its own and followed links keep the log header. Newer
             * WebView versions call the request form, older ones the string form.
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString(), buildHeaders());
                return true;
            }

            @SuppressLint({"InlinedApi"})
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url, buildHeaders());
                return true;
            }
        }
        webView.setWebViewClient(new GameWebViewClient());

    }

    /**
     * Chrome client that accepts alerts silently, drives the loading dialog's progress, and serves
     * file choosers.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {
        }

        /**
         * Confirms every JavaScript alert without showing it, so the script carries on at once.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }


        /**
         * At 100 it calls the page's _fully_loaded, shows the WebView, hides the spinner and sets
         * LoadDone. Below 100, progress reaches the dialog only while LoadDone is false. LoadDone
         * is read before it is set, so if onPageFinished has not yet run, a sequence of 30, 70 and
         * 100 is passed on in full. Updates after the page finishes are dropped.
         */
        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                webView.loadUrl("javascript:_fully_loaded()");
                webView.setVisibility(View.VISIBLE);
            }
            boolean load_progress_done = (boolean) Prefs.get("LoadDone",false);
            if(!load_progress_done){
                loadingDialog.setProgress(progress);
            }
            if(progress==100) {

                progressBar.setVisibility(View.GONE);
                Prefs.put("LoadDone",true);

            }

        }


        /**
         * Stores the page's callback and launches the intent that the WebView built from the
         * chooser parameters. If no activity can handle it, the callback is dropped and false
         * tells the WebView that no chooser opened.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (PlayGameActivity.this.filePathCallback != null) {
                // Answering the earlier callback with null cancels that request, so the WebView is
                // not left waiting on it.
                PlayGameActivity.this.filePathCallback.onReceiveValue(null);
                PlayGameActivity.this.filePathCallback = null;
            }
            PlayGameActivity.this.filePathCallback = filePathCallback;
            Intent intent = null;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = fileChooserParams.createIntent();
            }
            try {
                startActivityForResult(intent,FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                PlayGameActivity.this.filePathCallback = null;
                return false;
            }
            return true;
        }

        /**
         * Legacy single-file entry point. Like the two variants below, it stores the callback and
         * opens a system picker for any openable file under request code 1.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        /**
         * Same as the two-argument form; the capture hint is not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }
        /**
         * Same as the other variants, with no accept type given.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

    }

    /**
     * Hands the file picked in a chooser to the page's callback that asked for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1001 sends parseResult's Uri array to the multi-file callback; parseResult yields
        // null on cancel. Code 1 sends the single returned Uri to the legacy callback, or null
        // when the result is cancelled or empty. Each callback is cleared after use so the next
        // request starts fresh.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        } else if (requestCode == 1) {
            if (uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
            uploadMessage = null;
        }
    }

    /**
     * Builds a new map holding a single log entry read from the cached header_game, which
     * GameListActivity stores after each fetch.
     */
    private Map<String, String> buildHeaders() {
        String headerLog;

            headerLog = (String) Prefs.get("header_game", "");



        Map<String, String> extraHeaders = new HashMap();
        extraHeaders.put("log", headerLog);
        return extraHeaders;
    }

}
