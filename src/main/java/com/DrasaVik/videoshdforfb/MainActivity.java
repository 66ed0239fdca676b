/*
 * Wraps the mobile site at homeUrl in a WebView and adds video, audio and image downloading,
 * colour themes, language choice, a passcode lock, search and ad interstitials around it. onCreate
 * wires the toolbar, the drawer and the WebView. FbWebViewClient then injects a script that turns
 * inline videos into calls to processVideo through the FBDownloader bridge, and processVideo opens
 * showDownloadOptions, whose choices end in downloadVideo and DownloadManager. Storage permission
 * is asked for on demand, and onRequestPermissionsResult resumes the download from links kept in
 * Prefs. The Prefs keys SHOWLOCK and LOCK_TIME are set whenever an in-app screen or ad is opened,
 * and onStart reads them to decide whether the lock screen appears.
 */
package com.DrasaVik.videoshdforfb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads2.AdProviderRegistry;
import app.ads2.AdsApplication;
import app.ads2.PrefStore;
import app.ads.core.ReminderScheduler;
import app.ads.ui.dialog.AppDialog;

import com.DrasaVik.Game.GameListActivity;
import com.DrasaVik.reciever.RemindReciever;
import com.DrasaVik.videoshdforfb.dialog.DownloadVideoDialog;
import com.DrasaVik.videoshdforfb.dialog.DownloadingVideoDialog;
import com.DrasaVik.videoshdforfb.lockscreen.LockScreen;
import com.DrasaVik.videoshdforfb.lockscreen.SettingPassActivity;
import com.DrasaVik.videoshdforfb.media.ActivityRefresher;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.DrasaVik.videoshdforfb.media.ThemeApplier;
import com.DrasaVik.videoshdforfb.media.WebViewHelper;
import com.DrasaVik.videoshdforfb.moreapp.MoreAppActivity;
import com.DrasaVik.videoshdforfb.web.bridge.JsBridge;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.videodownloader.forface.messenger.lite.R;

import lib.startup.check.api.StartupCallback;
import lib.startup.check.api.StartupCheck;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the Lollipop-and-later file chooser. onActivityResult matches it to answer
     * filePathCallback, while results with code 1 go to the older fileUploadCallback instead.
     */
    static int fileChooserRequestCode = 1001;
    /**
     * Request code for PasteLinkActivity. onActivityResult reads the VideosUrl extra of that
     * result only when the result code is RESULT_OK.
     */
    static int pasteLinkRequestCode = 1002;

    private ProgressBar progressBar;
    static {
        CharSequence[] themeNames = {"Blue", "Dark", "Pink", "Red", "Green", "Lime", "Yellow", "Cyan", "Purple", "Slate"};
    }
    private ImageButton gameButton;
    private ImageButton plusButton;
    private ImageButton videosButton;
    private ImageButton helpButton;
    private ImageButton themeButton;
    private ImageButton menuLeftButton;
    private ImageButton moreButton;
    private TextView pasteText;
    public LinearLayout toolBar;
    /**
     * Storage permissions checked before every download and requested with code 10101.
     * onRequestPermissionsResult tests the same array to decide whether to resume a pending
     * download.
     */
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    PopupWindow popupWindow;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    SearchView searchView;
    public RelativeLayout rootLayout;
    public WebView webView;

    private AppDialog exitDialog;
    /**
     * Callback for the pre-Lollipop openFileChooser overloads. onActivityResult answers it under
     * request code 1 and then clears it, so each callback is answered once.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending callback from onShowFileChooser. WebView expects each callback to be answered
     * exactly once, so a callback still held is answered with null before it is replaced, and the
     * field is cleared after the result arrives.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Progress dialog for the most recent download start. Each new download replaces it, and
     * downloadReceiver and fileCheckRunnable dismiss it after checking it for null.
     */
    DownloadingVideoDialog downloadDialog;
    /**
     * URL last loaded on purpose by a toolbar button, a drawer item or a search. processVideo
     * ignores a video whose URL equals this value.
     */
    String currentUrl;
    /**
     * Plain video URL last passed to processVideo. onRequestPermissionsResult falls back to it
     * when neither an HD link nor an audio link is stored.
     */
    String currentVideoUrl;
    Context context;
    int downloadOption;
    /**
     * Index into themeStyles, read from the Theme preference in onCreate, that picks the CSS asset
     * injected after every page load.
     */
    int themeIndex;
    Boolean reloadPending;
    Boolean passcodeEnabled = false;
    /**
     * Cleared for a single onStart when SHOWLOCK was false, so that coming back from an in-app
     * screen skips the lock screen that one time.
     */
    Boolean showLock = true;
    /**
     * Handed to handlePendingUrl by reloadPendingUrl. It starts as an empty string.
     */
    private String pendingUrl = "";

    {
        new ArrayList<>();
        new ActivityRefresher(this);
    }


    /**
     * Signs out by clearing every WebView cookie, blanking the stored UserID and AccessToken,
     * dropping the WebView cache and closing the activity. Below Lollipop a CookieSyncManager is
     * created first because the older removeAllCookie call depends on it. From Lollipop on, the
     * asynchronous removeAllCookies is used with a callback that ignores its result.
     */
    protected void logout() {
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                public void onReceiveValue(Boolean value) {
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
        Prefs.put("UserID", "");
        Prefs.put("AccessToken", "");
        if (webView != null) {
            webView.clearCache(true);
        }
        finish();
    }


    /**
     * Opens the system details screen for this package, where storage permission can be granted by
     * hand. showPermissionDialog calls it when its goSetting argument is true.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * Builds the exit dialog once and stores it in exitDialog without showing it. The button
     * handlers dismiss the dialog through that field, which create() assigns before any click can
     * happen.
     */
    private void showExitDialog() {

        final String marketUrl = PrefStore.getInstance(this).getMarketGoUpdate();
        AppDialog.Builder builder = new AppDialog.Builder(this);
        builder.setTitle(getString(R.string.exit_app));
        builder.setMessage(getString(R.string.rate_me));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNeutralButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null or empty market URL from PrefStore sends the user to the store listing
                // for this package. Any other value is opened as a URL.
                if (marketUrl == null || marketUrl.equals("")) {
                    AdProviderRegistry.openStore(context, getPackageName());
                } else {
                    AdProviderRegistry.openUrl(context, marketUrl);
                }
                exitDialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_exit);
        exitDialog = builder.create();
    }


    /**
     * Opens this package's store listing through the market scheme. If no installed app handles
     * that scheme, the ActivityNotFoundException is swallowed and nothing is shown.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Loads RemoteConfig off the main thread. Any exception is printed and dropped, so startup
     * goes on without the config.
     */
    private class InitTask extends AsyncTask<Handler, Void, Void> {
        protected Void doInBackground(Handler... params) {
            try {
                RemoteConfig.loadConfig(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            final int loginOption = (Integer) Prefs.get("fb_api_login", 1);
        }
    }

    /**
     * Chrome client that confirms page alerts on its own, reveals the WebView when loading
     * completes, and sends HTML file inputs to a system picker.
     */
    private final class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {
        }

        /**
         * Confirming the JsResult and returning true closes every page alert at once, so a script
         * never waits on a dialog the user has to answer.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        public void onProgressChanged(WebView view, int progress) {
            // At 100 percent the page's own _fully_loaded function is called and the WebView is
            // made visible. Lower progress values change nothing here; the progress bar is hidden
            // by FbWebViewClient instead.
            if (progress == 100) {
                webView.loadUrl("javascript:_fully_loaded()");
                webView.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Opens the system picker for an HTML file input and returns true to promise that the
         * callback will be answered. A callback still pending is answered with null first, which
         * releases the earlier request. If no activity handles the intent, the callback is cleared
         * and false is returned, leaving the request to WebView's default handling.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Intent intent = null;
            if (MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
                MainActivity.this.filePathCallback = null;
            }
            MainActivity.this.filePathCallback = filePathCallback;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent = fileChooserParams.createIntent();
                }
                startActivityForResult(intent, fileChooserRequestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                MainActivity.this.filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        /**
         * Entry points used by older WebView versions. All three overloads store the single-Uri
         * callback and open a chooser for any file type with request code 1, which
         * onActivityResult then answers.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }
    }

    /**
     * Counts runs of fileCheckRunnable. With maxPollCount at 50 and 100 ms between runs, the check
     * gives up after about five seconds.
     */
    private int pollCount = 0;
    private int maxPollCount = 50; // timeout
    private Handler handler = new Handler();
    // Polls for the current download file and closes the progress dialog once it exists or the poll limit is hit
    private Runnable fileCheckRunnable = new Runnable() {
        public void run() {
            pollCount++;
            String fileName = (String) Prefs.get("CurrentFileDownload", "");
            File file = new File(fileName);
            // Stops when the file named by CurrentFileDownload exists or on the 50th run.
            // Otherwise the runnable posts itself again, so only one copy is ever queued at a
            // time.
            if (pollCount == maxPollCount || file.exists()) {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(fileCheckRunnable, 100);
            }
        }
    };

    /**
     * CSS assets chosen by themeIndex; for example index 0 gives default.css and index 1 gives
     * blackstyle.css. The stored Theme value must stay below the array length of 18, or the lookup
     * in onPageFinished throws.
     */
    String[] themeStyles = {"default.css", "blackstyle.css", "deeppurplestyle.css", "redstyle.css", "greenstyle.css", "limestyle.css",
            "yellowstyle.css", "cyanstyle.css", "purplestyle.css", "blackstyle.css", "deeporangestyle.css",
            "orangestyle.css", "amberstyle.css", "yellowstyle.css", "limestyle.css", "lightgreenstyle.css", "tealstyle.css", "cyanstyle.css"};


    /**
     * Runs InitTask on the thread pool executor, so it does not queue behind other AsyncTasks on
     * the default serial executor.
     */
    public void startInitTask() {
        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Handler());
    }

    /**
     * Page client that tags inline videos for download, injects the theme CSS, hands direct mp4
     * links to processVideo and keeps video URLs loading inside the WebView.
     */
    private class FbWebViewClient extends WebViewClient {
        /**
         * Runs for every resource the page fetches, so the tagging script below is injected many
         * times for one page. Deleting data-sigil inside the script means each video element is
         * rewired only once, however often the script runs.
         */
        public void onLoadResource(WebView view, String url) {
            URL absoluteUrl = null;
            try {
                absoluteUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            final int service = (Integer) Prefs.get("service", 1);

            // A resource counts as mp4 when its path ends in .mp4 or .mp4/, or when the full URL
            // contains .mp4? anywhere.
            if (absoluteUrl == null || (!absoluteUrl.getPath().endsWith(".mp4") && !absoluteUrl.getPath().endsWith(".mp4/") && !url.contains(".mp4?"))) {
            } else {
                // The ID is the text between the last slash before the last dot and that dot. For
                // a URL ending in /v/123_n.mp4?e=1 this gives 123_n.
                String videoId = url.substring(url.lastIndexOf("/", url.lastIndexOf(".")) + 1, url.lastIndexOf("."));
            }
            // Mark inline videos so that tapping one hands its source to processVideo
            webView.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);console.log(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");

            webView.loadUrl("javascript:( window.onload=prepareVideo;)()");
        }

        /**
         * After each page finishes, the theme CSS is injected and the progress bar is hidden. A
         * finished URL that is itself an mp4 with a query string goes to processVideo, with its ID
         * cut out the same way as in onLoadResource.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            injectCss(themeStyles[themeIndex]);
            if (url.contains(".mp4?")) {
                String videoID = url.substring(url.lastIndexOf("/", url.lastIndexOf(".")) + 1, url.lastIndexOf("."));
                processVideo(url, videoID);
            }
            progressBar.setVisibility(View.GONE);
        }

        @SuppressLint("InlinedApi")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The type is worked out from the extension. For a link ending in clip.mp4, the
            // extension mp4 maps to video/mp4, which clears override. An extension with no known
            // MIME type keeps override true.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            boolean override = true;
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                final String type = mime.getMimeTypeFromExtension(extension);
                if (type != null) {
                    String lowerCaseExtension;
                    if (type.toLowerCase().contains("video")) {
                        override = false;
                    } else {
                        lowerCaseExtension = extension.toLowerCase();
                        if (lowerCaseExtension.contains("mov")) {
                            override = false;
                        } else {
                            lowerCaseExtension = extension.toLowerCase();
                            if (lowerCaseExtension.contains("mp4")) {
                                override = false;
                            }
                        }
                    }
                }
                if (override) {
                    view.loadUrl(url);
                }
            }
            // Links that contain both intent and messenger are replaced by the stored URL_MESSAGE
            // page, or by messagesUrl when none is stored. Because this loadUrl comes last, it
            // wins over the load above.
            if (url.contains("intent") && url.contains("messenger")) {
                currentUrl = (String) Prefs.get("URL_MESSAGE", messagesUrl);
                view.loadUrl(currentUrl);
            }
            return override;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Hides the progress bar after a load error so it does not stay on screen. The errorCode
         * overload is the one overridden here.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Start page used when the activity is launched without a VideosUrl extra.
     */
    final String homeUrl = "https://m.facebook.com/";
    /**
     * Default messages page. It is also the URL passed to applyCookies before message and online
     * pages load, and the fallback for messenger intent links.
     */
    final String messagesUrl = "https://m.facebook.com/messages/";
    /**
     * Page loaded by the videos toolbar button.
     */
    final String watchUrl = "https://m.facebook.com/watch";


    @SuppressLint({"JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {

        // Wires the layout, the drawer, the toolbar and the WebView, then loads the start page.
        // setContentView must run before any findViewById, and the WebView must be fully
        // configured before the first loadUrl.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        reloadPending = false;
        showLock = true;
        themeIndex = (Integer) Prefs.get("Theme", 0);
        currentUrl = "";
        // A VideosUrl extra makes the activity open that URL instead of homeUrl. It also hides the
        // paste bar and sets the fixed user agent further down.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentUrl = getIntent().getExtras().getString("VideosUrl");
        }
        MainApplication application = (MainApplication) getApplication().getApplicationContext();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // The drawer is locked closed, so swiping never opens it; only code can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // Initialize the toolbar layout and buttons
        toolBar = (LinearLayout) findViewById(R.id.toolBarID);
        gameButton = (ImageButton) findViewById(R.id.imageButtonGame);
        plusButton = (ImageButton) findViewById(R.id.imageButtonPlus);
        videosButton = (ImageButton) findViewById(R.id.imageButtonVideos);
        menuLeftButton = (ImageButton) findViewById(R.id.imageMenuLeft);
        helpButton = (ImageButton) findViewById(R.id.imageHelp);
        themeButton = (ImageButton) findViewById(R.id.imageButtonTheme);
        moreButton = (ImageButton) findViewById(R.id.imageButtonMore);
        TextView title = (TextView) findViewById(R.id.textTitle);
        // Set click listeners for the toolbar buttons
        gameButton.setOnClickListener(MainActivity.this);
        plusButton.setOnClickListener(MainActivity.this);
        videosButton.setOnClickListener(MainActivity.this);
        themeButton.setOnClickListener(MainActivity.this);
        menuLeftButton.setOnClickListener(MainActivity.this);
        helpButton.setOnClickListener(MainActivity.this);
        moreButton.setOnClickListener(MainActivity.this);
        pasteText = (TextView) findViewById(R.id.tvPaste);
        // Register a BroadcastReceiver to listen for download complete events
        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // When the activity opens a passed-in URL, the paste bar is hidden; the null check covers
        // layouts without that view.
        RelativeLayout pastelayout = (RelativeLayout) findViewById(R.id.pastelayout);
        if (currentUrl.length() > 0 && pastelayout != null) {
            pastelayout.setVisibility(View.GONE);
        }
        FloatingActionButton subMenu = (FloatingActionButton) findViewById(R.id.fab1);
        subMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView != null) {
                    // Scrolls the page to its top through JavaScript and resets the WebView's top
                    // margin.
                    webView.loadUrl("javascript:scroll(0,0)");
                    setWebTopMargin(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                }
            }
        });

        FloatingActionButton subMenu2 = (FloatingActionButton) findViewById(R.id.fab2);
        subMenu2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView != null) {
                    currentUrl = "https://m.facebook.com/home.php?sk=h_nor&refid=7";
                    webView.loadUrl(currentUrl);
                    setWebTopMargin(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                }

            }
        });
        FloatingActionButton subMenu3 = (FloatingActionButton) findViewById(R.id.fab3);
        subMenu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl("https://m.facebook.com/home.php?sk=h_chr");
                    currentUrl = "https://m.facebook.com/home.php?sk=h_chr";
                    setWebTopMargin(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                }
            }
        });
        setupPlaceholder();
        String packageName = getPackageName();
        webView = (WebView) findViewById(R.id.webView2);
        // Both applyCookies calls, the first with an empty URL and the second with messagesUrl,
        // run before the first loadUrl below.
        WebViewHelper.applyCookies("", webView);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        WebViewHelper.applyCookies(messagesUrl, webView);
        if (currentUrl.length() > 0) {
            // The fixed user agent string is set only when a VideosUrl extra was given. Otherwise
            // the WebView default is kept.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
        }
        // Exposes this activity to page scripts as FBDownloader. The script injected in
        // onLoadResource calls FBDownloader.processVideo, so the two names must match. From API 17
        // on, only methods marked @JavascriptInterface, such as processVideo, can be reached from
        // the page.
        webView.addJavascriptInterface(this, "FBDownloader");

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.INVISIBLE);

        webView.setWebChromeClient(new MyWebChromeClient());

        // MD5 hex of the package name, handed to WebViewHelper.setDeviceKey before the first page
        // loads.
        String deviceKey = CryptoUtils.md5Hex(packageName);
        webView.setWebViewClient(new FbWebViewClient());
        registerForContextMenu(webView);
        setupBase();
        startInitTask();
        // Only builds the exit dialog; nothing in this class shows it.
        showExitDialog();
        // Two reminders are scheduled, each with a repeat interval of two days.
        scheduleReminder(20, 30, 2);
        scheduleReminder(7, 30, 2);

        // fb_api_login is reset to 0 on every start.
        Prefs.put("fb_api_login", 0);
        int fbApiLogin = (Integer) Prefs.get("fb_api_login", 0);
        if (currentUrl.length() == 0) {
            currentUrl = homeUrl;
        }
        WebViewHelper.setDeviceKey(deviceKey);
        // The progress bar is shown just before the first load and hidden again in onPageFinished
        // or onReceivedError.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(currentUrl);

        StartupCheck.run(this, new StartupCallback() {
            public void onResult(boolean shown) {
            }
        });
        setupSearchView();
        // The theme is applied last, after every view it may touch has been looked up.
        ThemeApplier.applyTheme(this, themeIndex);
        final Boolean isHelp = (Boolean) Prefs.get("ShowHelp", true);
    }

    /**
     * Unregisters the receiver registered in onCreate. The two calls must stay paired, because
     * unregisterReceiver throws for a receiver that was never registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Passes pendingUrl, which starts empty, to handlePendingUrl.
     */
    public void reloadPendingUrl() {
        handlePendingUrl(pendingUrl);
    }

    /**
     * Reads a CSS asset into a single buffer sized by available(), Base64-encodes it, and injects
     * a script that decodes it with atob into a new style element in the head. Encoding keeps
     * quotes and line breaks in the CSS from breaking the JavaScript string literal. A missing
     * asset is printed and skipped, leaving the page without theme styling.
     */
    private void injectCss(String fileName) {
        try {
            InputStream inputStream = getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + encoded + "');parent.appendChild(style)})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles DownloadManager completion broadcasts and dismisses the current progress dialog,
     * whichever download id has finished.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }
    };

    /**
     * Matches by substring, so one hit is enough. Any URL containing youtu, tu.be or google.com
     * counts; for example a short youtu.be link matches both tu.be and youtu. A null URL never
     * matches.
     */
    boolean isYoutubeUrl(String url) {
        return url != null && (url.contains("google.com") || url.contains("youtube.com") || url.contains("youtube") || url.contains("tu.be") || url.contains("youtu"));
    }
    /**
     * Sets the root background and the drawer's item text and icon tint to one colour for each
     * theme index from 0 to 9. Any other index, or a null rootLayout, leaves both unchanged. All
     * four states get the same colour, so items look the same whether enabled, unchecked or
     * pressed.
     */
    public void applyThemeColors(int index) {
        // Set the background color of the root layout and the navigation menu colors based on the index

        if (rootLayout != null) {

            // Set the menu item text and icon colors based on the index
            if (index == 0) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.colorPrimary),
                                getResources().getColor(R.color.colorPrimary),
                                getResources().getColor(R.color.colorPrimary),
                                getResources().getColor(R.color.colorPrimary)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 1) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_drark));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_drark),
                                getResources().getColor(R.color.color_drark),
                                getResources().getColor(R.color.color_drark),
                                getResources().getColor(R.color.color_drark)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 2) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_pink));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_pink),
                                getResources().getColor(R.color.color_pink),
                                getResources().getColor(R.color.color_pink),
                                getResources().getColor(R.color.color_pink)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 3) {
                rootLayout.setBackgroundColor(Color.RED);

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                Color.RED,
                                Color.RED,
                                Color.RED,
                                Color.RED
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 4) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_green_drak));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_green_drak),
                                getResources().getColor(R.color.color_green_drak),
                                getResources().getColor(R.color.color_green_drak),
                                getResources().getColor(R.color.color_green_drak)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 5) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_lime));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_lime),
                                getResources().getColor(R.color.color_lime),
                                getResources().getColor(R.color.color_lime),
                                getResources().getColor(R.color.color_lime)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 6) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_yellow));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_yellow),
                                getResources().getColor(R.color.color_yellow),
                                getResources().getColor(R.color.color_yellow),
                                getResources().getColor(R.color.color_yellow)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 7) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_cyan));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_cyan),
                                getResources().getColor(R.color.color_cyan),
                                getResources().getColor(R.color.color_cyan),
                                getResources().getColor(R.color.color_cyan)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 8) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_purple));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_purple),
                                getResources().getColor(R.color.color_purple),
                                getResources().getColor(R.color.color_purple),
                                getResources().getColor(R.color.color_purple)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);

            } else if (index == 9) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_slate));

                ColorStateList navigationViewColorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                        new int[]{

                                getResources().getColor(R.color.color_slate),
                                getResources().getColor(R.color.color_slate),
                                getResources().getColor(R.color.color_slate),
                                getResources().getColor(R.color.color_slate)
                        }
                );


                navigationView.setItemTextColor(navigationViewColorStateList);
                navigationView.setItemIconTintList(navigationViewColorStateList);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (!AdProviderRegistry.canRequestPermissions(this, permissions)) {
            showPermissionDialog(false);
        } else if (AdProviderRegistry.hasPermissions(this, permissions)) {
            String hdLink = (String) Prefs.get("HD_VIDEO_LINK", "");
            String audioFbLink = (String) Prefs.get("AUDIO_VIDEO_LINK", "");
            String fileName;
            if (hdLink.length() > 0) {
                fileName = "HD_FB" + System.currentTimeMillis() + ".mp4";
                downloadVideo(hdLink, fileName);
            } else if (audioFbLink.length() > 0) {
                fileName = "Audio_FB" + System.currentTimeMillis() + ".mp3";
                downloadVideo(audioFbLink, fileName);
            } else {
                fileName = "SD_FB" + System.currentTimeMillis() + ".mp4";
                downloadVideo(currentVideoUrl, fileName);
            }
        } else {
            showPermissionDialog(true);
        }
    }

    /**
     * Shows the denial dialog. The positive button, labelled cancel, only closes it. The other
     * button opens the app settings when goSetting is true, or otherwise asks again for the
     * permissions with request code 10101.
     */
    private void showPermissionDialog(final boolean goSetting) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(this))
                .setTitle("Permission denied!")
                .setMessage("This app need permission to run. Try again?")
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(goSetting ? "Go Setting" : "Try again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (goSetting) {
                            openAppSettings();
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, 10101);
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Passes the hour, the minute and a repeat interval of days times one day in milliseconds to
     * ReminderScheduler. For days 2 that interval is 172,800,000 ms. RemindReciever is the target
     * class.
     */
    private void scheduleReminder(int hour, int minute, int days) {
        ReminderScheduler.schedule(this, hour, minute, days * AlarmManager.INTERVAL_DAY, RemindReciever.class);
    }

    /**
     * Inflates the drawer's own menu as the options menu, so onOptionsItemSelected can hand every
     * item to the drawer handler.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return true;
    }

    /**
     * Adds a download entry only when the long-pressed element is an image or an image inside a
     * link. Other hit types get no extra menu items.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final WebView.HitTestResult result = webView.getHitTestResult();
        final int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("Download Image...");
            menu.setHeaderIcon(R.drawable.download);
            // The file name and the FacebookPhoto folder are fixed when the menu opens, not when
            // the entry is tapped. Repeated taps on one menu would therefore reuse the same name.
            final String fileName = "fb_" + System.currentTimeMillis() + ".jpg";
            File downloadPath = new File(Environment.getExternalStorageDirectory() + File.separator + "FacebookPhoto");
            if (!downloadPath.exists()) {
                downloadPath.mkdir();
            }
            menu.add(0, 1, 0, "Click to download")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // With permission, the image URL from the hit result is queued in
                            // DownloadManager into the FacebookPhoto folder. The success toast
                            // means queued, not finished. Without permission, a request is made
                            // and the user has to tap again.
                            if (AdProviderRegistry.hasPermissions(MainActivity.this, permissions)) {
                                String downloadUrl = result.getExtra();
                                if (URLUtil.isValidUrl(downloadUrl)) {
                                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
                                    req.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory()
                                            + File.separator + "FacebookPhoto" + File.separator + fileName));
                                    req.allowScanningByMediaScanner();
                                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(req);
                                    Toast.makeText(MainActivity.this, "Image Downloaded Successfully...", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MainActivity.this, "Image Download Error...", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestStoragePermission();
                            }
                            // Returning false lets the normal menu handling run after this
                            // listener.
                            return false;
                        }
                    });
        }
    }


    /**
     * Every options item is forwarded to onNavigationItemSelected, so the options menu and the
     * drawer share one handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return onNavigationItemSelected(item);
    }

    /**
     * Closes the search view first if it is open, then steps back in WebView history, and finishes
     * only when there is no history left. An interstitial is shown on both the history and exit
     * paths. On the history path a completed ad sets SHOWLOCK to false and stamps LOCK_TIME, so
     * the next onStart skips the lock screen.
     */
    public void onBackPressed() {
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
        } else if (this.webView.canGoBack()) {
            adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                @Override
                public void onAdResult(boolean adCompleted) {
                    if (adCompleted) {
                        Prefs.put("SHOWLOCK", false);
                        Prefs.put("LOCK_TIME", System.currentTimeMillis());
                    }

                }
            });
            this.webView.goBack();
        } else {
            adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                @Override
                public void onAdResult(boolean adCompleted) {
                }
            });
            finish();
        }
    }

    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.add_account:
                if (popupWindow != null)
                    popupWindow.dismiss();

                break;
            case R.id.imageButtonGame:
                startActivity(new Intent(this, GameListActivity.class));
                break;
            // Opens MoreAppActivity when the ads application has more-app entries. With none, it
            // only tries an interstitial.
            case R.id.imageButtonMore:
                if (adsApplication.getMoreApps().size() > 0) {

                    startActivity(new Intent(this, MoreAppActivity.class));

                } else {
                    adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                        @Override
                        public void onAdResult(boolean adCompleted) {
                        }
                    });
                }
                break;
            // Opens PasteLinkActivity for a result; onActivityResult loads the returned VideosUrl.
            case R.id.imageButtonPlus:
                {
                Intent intent = new Intent(this, PasteLinkActivity.class);
                startActivityForResult(intent, pasteLinkRequestCode);
            }
            break;
            // Opens VideoFolder. SHOWLOCK and LOCK_TIME are set first so that returning within 60
            // seconds does not bring up the lock screen.
            case R.id.imageButtonTheme:
                Prefs.put("SHOWLOCK", false);
                Prefs.put("LOCK_TIME", System.currentTimeMillis());
                Intent intent = new Intent(MainActivity.this, VideoFolder.class);
                startActivity(intent);

                break;
            // Loads watchUrl, tries an interstitial, and stamps the lock flags so the ad does not
            // trigger the lock screen on return.
            case R.id.imageButtonVideos:
                currentUrl = watchUrl;
                webView.loadUrl(currentUrl);
                adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                    @Override
                    public void onAdResult(boolean adCompleted) {
                    }
                });
                Prefs.put("SHOWLOCK", false);
                Prefs.put("LOCK_TIME", System.currentTimeMillis());
                setWebTopMargin(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                break;
            // Any choice made in the help dialog turns ShowHelp off.
            case R.id.imageHelp:
                HelpDialog helpDialog = new HelpDialog(this, new HelpOptionListener() {
                    @Override
                    public void onHelpOptionSelected(int selectedOption) {
                        Prefs.put("ShowHelp", false);
                    }
                });
                helpDialog.show();
                break;
            // Tries an interstitial and closes the activity at the same time; finish does not wait
            // for the ad result.
            case R.id.imageMenuLeft:
                adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                    @Override
                    public void onAdResult(boolean adCompleted) {
                    }
                });
                finish();
                break;
        }
    }

    /**
     * Routes each activity result by request code. Results for 1001 and 1 answer the file chooser
     * callbacks, then fall through to the checks below and reach the resetCounter branch. Only
     * code 1042 and the paste-link code skip that branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult turns a cancelled or failed pick into null, so the page always gets
                // an answer before the callback is cleared.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }
            filePathCallback = null;
        } else if (requestCode == 1) {
            if (fileUploadCallback == null) {
                return;
            }
            // A cancelled pick, or one with no returned intent, answers the legacy callback with
            // null.
            Uri uri = intent == null ? null : (resultCode != RESULT_OK ? null : intent.getData());
            fileUploadCallback.onReceiveValue(uri);
            fileUploadCallback = null;
        }

        if (requestCode == 1042) {
            return;
        }
        if (requestCode == pasteLinkRequestCode) {
            if (resultCode != RESULT_OK) {
                return;
            }

            // An OK result must carry the VideosUrl extra; an empty string loads nothing. Cookies
            // are applied for that URL before it loads.
            String url = intent.getStringExtra("VideosUrl");
            if (url.length() > 0) {
                WebViewHelper.applyCookies(url, webView);
                webView.loadUrl(url);
            }

        } else {
            JsBridge.resetCounter();
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the paste hint only when the first clipboard item's text contains http, matched in
     * lowercase only, and facebook in any letter case. An empty clipboard, a non-text clip or any
     * other text hides it.
     */
    public void onResume() {

        super.onResume();

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String pasteData = "";
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {

                ClipData.Item item = clip.getItemAt(0);
                if (item != null && item.getText() != null) {
                    pasteData = item.getText().toString();
                }
            }
        }
        if (pasteData.contains("http")) {
            pasteData = pasteData.toLowerCase();
            if (pasteData.contains("facebook")) {
                pasteText.setVisibility(View.VISIBLE);
            } else {
                pasteText.setVisibility(View.GONE);
            }
        } else {
            pasteText.setVisibility(View.GONE);
        }

    }

    /**
     * Decides whether to show the lock screen. A LOCK_TIME older than 60 seconds re-arms SHOWLOCK.
     * A SHOWLOCK still false means an in-app screen was just left, so the lock is skipped once and
     * SHOWLOCK is re-armed. For example, returning from VideoFolder 30 s after opening it skips
     * the lock, while 90 s brings it up.
     */
    public void onStart() {
        super.onStart();
        long lockTime = (Long) Prefs.get("LOCK_TIME", 0L);
        long elapsed = System.currentTimeMillis() - lockTime;
        if (elapsed > 60 * 1000) {
            Prefs.put("SHOWLOCK", true);
        }
        if (!(Boolean) Prefs.get("SHOWLOCK", true)) {
            showLock = false;
            Prefs.put("SHOWLOCK", true);
        }
        passcodeEnabled = (Boolean) Prefs.get("PasscodeEnable", false);
        // The lock screen can appear only when the passcode is enabled and MainApplication reports
        // no running activity. That check must come before incrementActivityCount, or this
        // activity would count itself.
        if (MainApplication.isNoActivityRunning() && passcodeEnabled) {
            if (showLock) {

                Intent intent = new Intent(this, LockScreen.class);
                startActivity(intent);
            } else {
                showLock = true;
            }
        }

        MainApplication.incrementActivityCount();
        if (reloadPending) {
            reloadPending = false;
        }
    }

    /**
     * Lowers the running-activity count that onStart raised, so the next onStart can tell a return
     * from outside the app apart from a switch between its own screens.
     */
    protected void onStop() {
        super.onStop();
        MainApplication.decrementActivityCount();
        MainApplication.isNoActivityRunning();
    }

    /**
     * Called from page JavaScript through the FBDownloader bridge on a WebView background thread,
     * and also directly from onPageFinished on the UI thread. The dialog is therefore shown
     * through runOnUiThread, while the Prefs writes run on the calling thread. A video whose URL
     * equals currentUrl is ignored. Otherwise its URL and name are stored under URI_VIDEO and
     * NAME_VIDEO for other screens.
     */
    @JavascriptInterface
    public void processVideo(final String videoUrl, final String videoID) {
        final int service = (Integer) Prefs.get("service", 1);
        if (!videoUrl.equals(currentUrl)) {
            currentVideoUrl = videoUrl;
            Prefs.put("NAME_VIDEO", videoID + ".mp4");
            Prefs.put("URI_VIDEO", videoUrl);
            runOnUiThread(new Runnable() {
                public void run() {

                    String fileName = "HD_" + videoID + ".mp4";
                    String filePath = WebViewHelper.downloadDir + File.separator + fileName;
                    showDownloadOptions(videoUrl, videoID, false);
                }
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_newsfeed) {
            currentUrl = (String) Prefs.get("FB_RECENT_STORY", "https://m.facebook.com/home.php?sk=h_chr");
            webView.loadUrl(currentUrl);
        } else if (id == R.id.nav_messages) {
            // Cookies are applied for messagesUrl before the messages page loads, and the same is
            // done for the online list below.
            WebViewHelper.applyCookies(messagesUrl, webView);
            currentUrl = (String) Prefs.get("FB_MESSAGE_URL", "https://m.facebook.com/messages");
            webView.loadUrl(currentUrl);
        } else if (id == R.id.nav_videosdownload) {
            Prefs.put("SHOWLOCK", false);
            Prefs.put("LOCK_TIME", System.currentTimeMillis());
            adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                @Override
                public void onAdResult(boolean adCompleted) {
                    Intent intent = new Intent(MainActivity.this, VideoFolder.class);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.nav_colorThemes) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.menu_theme));
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            // The stored theme index is pre-selected. Picking an item saves it and calls recreate,
            // so onCreate reads the new index and restyles everything.
            int selected = (Integer) Prefs.get("Theme", 0);
            builder.setSingleChoiceItems(ThemeApplier.themeNames, selected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Prefs.put("Theme", item);
                    recreate();
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.nav_pascode) {
            Prefs.put("SHOWLOCK", false);
            Prefs.put("LOCK_TIME", System.currentTimeMillis());
            Intent intent = new Intent(this, SettingPassActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_online) {
            adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                @Override
                public void onAdResult(boolean adCompleted) {
                    if (adCompleted) {
                        Prefs.put("SHOWLOCK", false);
                        Prefs.put("LOCK_TIME", System.currentTimeMillis());
                    }

                }
            });

            WebViewHelper.applyCookies(messagesUrl, webView);
            currentUrl = (String) Prefs.get("ONLINE_URL", "https://m.facebook.com/buddylist.php");
            webView.loadUrl(currentUrl);
        } else if (id == R.id.nav_fb_logout) {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(this))

                    .setTitle(getString(R.string.logout))
                    .setMessage(R.string.are_you_sure_you_want_to_log_out)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else if (id == R.id.nav_language) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.language));
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            // A LanguageIndex of -1 means no language has been chosen yet, and the first entry is
            // shown as selected. Picking one saves it, applies it, and recreates the activity so
            // its text reloads in that language.
            int selected = (Integer) Prefs.get("LanguageIndex", -1);
            if (selected < 0) {
                selected = 0;
            }
            builder.setSingleChoiceItems(ThemeApplier.languageNames, selected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Prefs.put("LanguageIndex", item);
                    applyLanguage();
                    recreate();
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.nav_Rate) {
            openPlayStore();
        } else if (id == R.id.nav_search) {
            searchView.setVisibility(View.VISIBLE);
        }


        // Closes the drawer even for items that opened a dialog or another activity.
        DrawerLayout  drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows the retry dialog when AdProviderRegistry reports that permissions cannot be requested.
     * Otherwise it asks directly with code 10101, and onRequestPermissionsResult picks up from
     * there.
     */
    public void requestStoragePermission() {
        if (!AdProviderRegistry.canRequestPermissions(this, permissions)) {
            showPermissionDialog(false);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 10101);
        }
    }

    /**
     * Offers play, SD, HD and audio choices for a video, unless isYoutubeUrl matches, in which
     * case only a toast is shown. Each download choice calls downloadVideo before the permission
     * check. Without permission, downloadVideo makes the request and the progress dialog is
     * skipped, and onRequestPermissionsResult later resumes from the stored links.
     */
    public void showDownloadOptions(final String url, final String idVideo, boolean isApi) {
        String trimmedUrl = url.trim();
        if (!isYoutubeUrl(trimmedUrl)) {
            final DownloadVideoDialog videoDialog = new DownloadVideoDialog(
                    this, true, true, true, 0, url, idVideo);
            videoDialog.setListener(new HelpOptionListener() {
                @Override
                public void onHelpOptionSelected(int selectedOption) {
                    if (selectedOption == 1) {
                        Intent intent = new Intent(context, CustomVideoPlayerActivity.class);
                        intent.putExtra("video", trimmedUrl);
                        startActivity(intent);
                    } else if (selectedOption == 2) {
                        downloadOption = 2;
                        final String sdVideo = "SD_FB" + System.currentTimeMillis() + ".mp4";
                        // The SD choice downloads the URL the page passed in, saved as SD_FB
                        // followed by the current time in milliseconds and .mp4.
                        downloadVideo(trimmedUrl, sdVideo);
                        if (AdProviderRegistry.hasPermissions(MainActivity.this, permissions)) {
                            downloadDialog = new DownloadingVideoDialog(MainActivity.this, sdVideo, sdVideo, "");

                            downloadDialog.show();
                        }

                    } else if (selectedOption == 3) {
                        downloadOption = 3;
                        String hdLink = (String) Prefs.get("HD_VIDEO_LINK", "");
                        final String hdVideo = "HD_FB" + System.currentTimeMillis() + ".mp4";
                        // The HD choice does nothing unless HD_VIDEO_LINK holds a non-empty link.
                        if (hdLink.length() > 0) {
                            downloadVideo(hdLink, hdVideo);
                        }
                        if (hdLink.length() > 0 && AdProviderRegistry.hasPermissions(MainActivity.this, permissions)) {
                            downloadDialog = new DownloadingVideoDialog(MainActivity.this, hdVideo, hdVideo, "");
                            downloadDialog.show();
                        }

                    } else if (selectedOption == 4) {
                        downloadOption = 4;
                        String audioLink = (String) Prefs.get("AUDIO_VIDEO_LINK", "");
                        final String audioVideo = "Audio_FB" + System.currentTimeMillis() + ".mp3";
                        // The audio link is passed on even when it is empty.
                        downloadVideo(audioLink, audioVideo);
                        if (AdProviderRegistry.hasPermissions(MainActivity.this, permissions)) {
                            downloadDialog = new DownloadingVideoDialog(MainActivity.this, audioVideo, audioVideo, "");
                            downloadDialog.show();
                        }
                    }
                }
            });
            videoDialog.show();
        } else {
            // The exception is created and caught at once, so this branch ends after the toast.
            Toast.makeText(getApplicationContext(),
                    "Cannot download copyrighted material", Toast.LENGTH_SHORT).show();
            try {
                throw new Exception("copyrighted material: " + trimmedUrl);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * With permission, creates the FbVideosDownloaded folder if needed and queues the URL with
     * DownloadManager into that folder under fileName, with a notification on completion. Failures
     * while building or queuing the request show the error message and skip the queued toast.
     * Without permission, it only asks for permission.
     */
    private void downloadVideo(String downloadUrl, String fileName) {
        if (AdProviderRegistry.hasPermissions(this, permissions)) {
            File downloadPath = new File(Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded");

            if (!downloadPath.exists()) {
                downloadPath.mkdir();
            }
            try {
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(downloadUrl));
                // The request carries video/mp4 as its MIME type whatever the file name.
                request.setMimeType("video/mp4");
                request.setDestinationUri(Uri.parse("file://"
                        + Environment.getExternalStorageDirectory()
                        + File.separator + "FbVideosDownloaded" + File.separator + fileName));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                manager.enqueue(request);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error Download " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(),
                    getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
        } else {
            requestStoragePermission();
        }

    }


    /**
     * Stamps the lock flags so the recreate that follows does not trigger the lock screen. It then
     * switches resources to the locale at LanguageIndex in ThemeApplier.languageCodes. For -1 the
     * configuration is left as it was. Any other index must lie within languageCodes.
     */
    public void applyLanguage() {
        Prefs.put("SHOWLOCK", false);
        Prefs.put("LOCK_TIME", System.currentTimeMillis());
        String[] languages = ThemeApplier.languageCodes;
        Configuration config = new Configuration();
        int selected = (Integer) Prefs.get("LanguageIndex", -1);
        Locale locale;
        if (selected >= 0) {
            locale = new Locale(languages[selected]);
            config.setLocale(locale);
            getResources().updateConfiguration(config, null);
        } else {
            locale = Locale.ENGLISH;
        }
    }


    private void setupPlaceholder() {
    }

    public void setWebTopMargin(int topMargin) {
    }

    public void handlePendingUrl(String url) {
    }

    /**
     * Prepares the hidden search view. Closing it or submitting a query hides it again.
     */
    public void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setQueryHint("Search");
        searchView.setVisibility(View.GONE);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.setVisibility(View.GONE);
                // Builds the search URL from the stored FB_SEARCH template by replacing its q
                // parameter. The template must contain ?q=, because indexOf returning -1 makes
                // substring throw.
                String url = (String) Prefs.get("FB_SEARCH", "https://m.facebook.com/search/top/?q=Videos&ref=content_filter&source=typeahead");
                String keyword = url.substring(url.indexOf("?q="));
                if (keyword.length() > 0) {
                    // The old parameter runs up to the first ampersand, so for a template holding
                    // ?q=Videos&ref=… the text replaced is ?q=Videos. For the query cat videos it
                    // becomes ?q=cat%20videos.
                    int ampPos = keyword.indexOf("&");
                    if (ampPos > 0) {
                        keyword = keyword.substring(0, ampPos);
                    }
                }
                url = url.replace(keyword, "?q=" + Uri.encode(query));
                progressBar.setVisibility(View.VISIBLE);
                currentUrl = url;
                webView.loadUrl(url);
                setWebTopMargin(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                // Returning false lets the search view also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Shows the current text as a toast on every change, including when the text is
                // cleared.
                Toast.makeText(getBaseContext(), newText, Toast.LENGTH_LONG).show();
                return false;
            }
        });
    }

}
