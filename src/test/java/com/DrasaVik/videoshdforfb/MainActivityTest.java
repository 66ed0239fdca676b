/*
 * Robolectric tests for MainActivity, the in-app browser, with StubServer answering the video
 * lookup and serving files. start() optionally grants storage first, then builds and resumes the
 * activity from an intent. Helpers drive it the way a user would: select opens the action bar
 * overflow and runs an item, click taps a view, and openVideoDialog calls processVideo and returns
 * the dialog it shows. Almost every step is followed by idle(), because results such as async
 * lookups, HEAD requests and dialogs are posted to the main looper. The tests cover stylesheet
 * injection, download requests made through DownloadManager, the permission flow, menu and toolbar
 * targets, stored settings and back handling.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.DrasaVik.Game.GameListActivity;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.DrasaVik.videoshdforfb.dialog.DownloadVideoDialog;
import com.DrasaVik.videoshdforfb.dialog.DownloadingVideoDialog;
import com.DrasaVik.videoshdforfb.lockscreen.SettingPassActivity;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.DrasaVik.videoshdforfb.media.WebViewHelper;
import com.DrasaVik.videoshdforfb.moreapp.MoreAppActivity;
import com.squareup.picasso.PicassoProvider;
import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import stub.server.StubServer;

/**
 * The in-app browser (MainActivity) started as the app starts it, with the stand-in server for the
 * video lookup and the files.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: assertArrayEquals compares these with the request the activity made,
     * element by element.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String FILES = "http://localhost:18080/files/";
    /**
     * openVideoDialog always passes the id 10150001, and the expected file URLs embed that same
     * id.
     */
    private static final String SD = FILES + "sd_10150001.mp4";

    /**
     * JUnit builds a new instance for each test, after Robolectric has set up that test's
     * Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        StubServer.start(new File("stubs/data"));
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // AsyncTasks (lookup, HEAD) run on the calling thread; their results arrive through the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void pageLoadInjectsThemeStyleSheet() throws Exception {
        start(true);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://m.facebook.com/", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(activity.webView, "https://m.facebook.com/");
        // Theme 0 injects default.css: its bytes go Base64-encoded into a javascript: URL that
        // decodes them with window.atob. css() encodes with NO_WRAP so the string matches without
        // line breaks.
        assertTrue(web.getLastLoadedUrl().contains("window.atob('" + css("default.css") + "')"));
        // a resource whose path ends in ".mp4/" goes the way of any other
        web.getWebViewClient().onLoadResource(activity.webView, FILES + "clip.mp4/");
        // A resource path ending in ".mp4/" still leads to the prepareVideo hook being loaded.
        assertEquals("javascript:( window.onload=prepareVideo;)()", web.getLastLoadedUrl());
    }

    @Test
    public void videoDialogFillsFromLookupAndEachQualityDownloads() {
        start(true);
        // Three parallel arrays indexed by i. For example, i = 1 taps btn3, expects the
        // hd_10150001.mp4 request, and expects a destination name starting with HD_FB.
        int[] buttons = {R.id.btn2, R.id.btn3, R.id.btn4};
        String[] sources = {SD, FILES + "hd_10150001.mp4", FILES + "audio_10150001.mp3"};
        String[] names = {"SD_FB", "HD_FB", "Audio_FB"};
        ShadowDownloadManager downloads = downloads();
        for (int i = 0; i < buttons.length; i++) {
            // A fresh dialog is opened each round, so request i is the i-th one overall and the
            // count goes 1, 2, 3.
            Dialog dialog = openVideoDialog(SD);
            // SD size from a HEAD on the page's source, HD size from a HEAD (lookup says N/A), audio size from the lookup
            assertEquals(" (1.0 KB)", text(dialog, R.id.tvAddMin2));
            assertEquals(" (1.5 KB)", text(dialog, R.id.tvAddMin3));
            assertEquals("1.2 MB", text(dialog, R.id.tvAddMin4));
            dialog.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(i + 1, downloads.getRequestCount());
            DownloadManager.Request request = downloads.getRequest(i);
            assertEquals(sources[i], shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().toString()
                    .startsWith("file://" + WebViewHelper.downloadDir + File.separator + names[i]));
            Dialog downloading = ShadowDialog.getLatestDialog();
            assertTrue(downloading instanceof DownloadingVideoDialog);
            assertTrue(downloading.isShowing());
            assertTrue(text(downloading, R.id.textVideoName).startsWith(names[i]));
        }
        // a dialog nobody listens to: the audio button just closes it
        DownloadVideoDialog unheard = new DownloadVideoDialog(activity, true, true, true, 0, SD, "10150001");
        unheard.show();
        idle();
        unheard.findViewById(R.id.btn4).performClick();
        assertFalse(unheard.isShowing());
        assertEquals(3, downloads.getRequestCount());
    }

    @Test
    public void downloadWithoutStoragePermissionAsksThenDeniesOrDownloads() {
        start(false);
        // Without storage permission the tap starts no download and asks for both permissions
        // instead, with request code 10101.
        openVideoDialog(SD).findViewById(R.id.btn2).performClick();
        idle();
        assertEquals(0, downloads().getRequestCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10101, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // -1 is PERMISSION_DENIED for both entries, which leads to the denial alert with a button
        // for settings.
        activity.onRequestPermissionsResult(10101, STORAGE, new int[] {-1, -1});
        AlertDialog denial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission denied!", shadowOf(denial).getTitle());
        assertEquals("Go Setting", denial.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The grant is made in the app as well, so a permission check agrees with the granted
        // results (0) that follow; the pending download then runs and the count reaches 1.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(10101, STORAGE, new int[] {0, 0});
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void youtubeIsRefusedAndWatchOpensPlayer() {
        start(true);
        // A watch URL from that video site is refused with a toast, and no download dialog
        // appears.
        activity.processVideo("https://www.youtube.com/watch?v=abc", "abc");
        idle();
        assertEquals("Cannot download copyrighted material", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadVideoDialog);

        // btn1 plays the video rather than downloading it: the player intent carries the source
        // under "video".
        openVideoDialog(SD).findViewById(R.id.btn1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(SD, player.getStringExtra("video"));
    }

    @Test
    public void imageContextMenuDownloadsImage() {
        start(true);
        // Type 5 is WebView.HitTestResult.IMAGE_TYPE, and its extra is the image URL the menu acts
        // on.
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(5, FILES + "photo.jpg"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The menu is built on a bare ContextMenuBuilder with no menuInfo; the asserts show that
        // item id 1 is the image download.
        activity.onCreateContextMenu(menu, activity.webView, null);
        menu.performIdentifierAction(1, 0);
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(FILES + "photo.jpg", shadowOf(request).getUri().toString());
        // The destination must contain the photo folder and the file-name prefix given in the
        // literal.
        assertTrue(shadowOf(request).getDestination().toString().contains("/FacebookPhoto/fb_"));
        assertEquals("Image Downloaded Successfully...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeChoiceIsStoredAndRecreatesInItsColours() throws Exception {
        start(true);
        select(R.id.nav_colorThemes);
        ShadowAlertDialog themes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The picker offers 10 themes, and index 5 is stored under "Theme" before the activity
        // recreates itself.
        assertEquals(10, themes.getItems().length);
        themes.clickOnItem(5);
        idle();
        assertEquals(5, Prefs.get("Theme", 0));
        // The controller now holds the recreated activity, so controller.get() differs from the
        // one start() saved.
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        // Theme index 5 maps to color_lime for the toolbar and root backgrounds, and to
        // limestyle.css for the injected sheet.
        int lime = app.getResources().getColor(R.color.color_lime);
        assertEquals(lime, ((ColorDrawable) recreated.toolBar.getBackground()).getColor());
        assertEquals(lime, ((ColorDrawable) recreated.rootLayout.getBackground()).getColor());
        shadowOf(recreated.webView).getWebViewClient().onPageFinished(recreated.webView, "https://m.facebook.com/");
        assertTrue(shadowOf(recreated.webView).getLastLoadedUrl().contains(css("limestyle.css")));
    }

    @Test
    public void languageChoiceAppliesLocale() {
        start(true);
        select(R.id.nav_language);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Index 1 is stored as LanguageIndex and turns the resources' first locale into "es"; the
        // default of -1 would expose a missing write.
        assertEquals(1, Prefs.get("LanguageIndex", -1));
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void logoutClearsCookiesAndStoredUser() {
        start(true);
        // A cookie and a stored user are seeded so that logout's clearing can be seen; the
        // defaults of "x" below tell an emptied value from a missing key.
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "c_user=1");
        Prefs.put("UserID", "1");
        Prefs.put("AccessToken", "token");
        select(R.id.nav_fb_logout);
        // The positive button confirms the logout; after idling, cookies, stored user, token and
        // cache are cleared and the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(CookieManager.getInstance().getCookie("https://m.facebook.com/"));
        assertEquals("", Prefs.get("UserID", "x"));
        assertEquals("", Prefs.get("AccessToken", "x"));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchLoadsSearchUrlWithQuery() {
        start(true);
        // The stored template is read with the same default used here. replaceFirst swaps only the
        // first q value, so ?q=Videos&ref=… becomes ?q=funny%20cats&ref=…, with the space encoded
        // as %20.
        String search = (String) Prefs.get("FB_SEARCH", "https://m.facebook.com/search/top/?q=Videos&ref=content_filter&source=typeahead");
        SearchView searchView = activity.findViewById(R.id.searchView);
        // The search view stays hidden until its menu item is chosen.
        assertEquals(View.GONE, searchView.getVisibility());
        select(R.id.nav_search);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        searchView.setQuery("funny cats", true);
        assertEquals(search.replaceFirst("\\?q=[^&]*", "?q=funny%20cats"), shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void toolbarFabsAndDrawerItemsLoadOrOpenTheirTargets() {
        start(true);
        ShadowActivity shadow = shadowOf(activity);
        ShadowWebView web = shadowOf(activity.webView);
        // Each getNextStartedActivity pops one intent, and start() cleared any earlier ones, so
        // each assert sees only the last tap's target.
        click(R.id.imageButtonGame);
        assertEquals(GameListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(R.id.imageButtonMore);
        assertEquals(MoreAppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(R.id.imageButtonTheme);
        assertEquals(VideoFolder.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(R.id.imageButtonVideos);
        assertEquals("https://m.facebook.com/watch", web.getLastLoadedUrl());
        // the interstitial it asks for (the config's house promo) is closed by the user
        ShadowDialog.getLatestDialog().findViewById(R.id.myImageButtonClose).performClick();
        idle();
        click(R.id.imageHelp);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        // the paste screen's result loads in the browser
        click(R.id.imageButtonPlus);
        ShadowActivity.IntentForResult paste = shadow.getNextStartedActivityForResult();
        assertEquals(PasteLinkActivity.class.getName(), paste.intent.getComponent().getClassName());
        assertEquals(1002, paste.requestCode);
        // A RESULT_OK carrying "VideosUrl" under request code 1002 makes the browser load that
        // URL.
        shadow.receiveResult(paste.intent, Activity.RESULT_OK,
                new Intent().putExtra("VideosUrl", "https://m.facebook.com/watch/?v=10150001"));
        assertEquals("https://m.facebook.com/watch/?v=10150001", web.getLastLoadedUrl());

        click(R.id.fab1);
        // fab1 scrolls the page to the top through a javascript: URL instead of loading a page.
        assertEquals("javascript:scroll(0,0)", web.getLastLoadedUrl());
        click(R.id.fab2);
        assertEquals("https://m.facebook.com/home.php?sk=h_nor&refid=7", web.getLastLoadedUrl());
        click(R.id.fab3);
        assertEquals("https://m.facebook.com/home.php?sk=h_chr", web.getLastLoadedUrl());

        select(R.id.nav_messages);
        // The expected URLs are read from Prefs with the same defaults, so they hold whether or
        // not the config stored overrides.
        assertEquals(Prefs.get("FB_MESSAGE_URL", "https://m.facebook.com/messages"), web.getLastLoadedUrl());
        select(R.id.nav_online);
        assertEquals(Prefs.get("ONLINE_URL", "https://m.facebook.com/buddylist.php"), web.getLastLoadedUrl());
        select(R.id.nav_newsfeed);
        assertEquals(Prefs.get("FB_RECENT_STORY", "https://m.facebook.com/home.php?sk=h_chr"), web.getLastLoadedUrl());
        select(R.id.nav_pascode);
        assertEquals(SettingPassActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        select(R.id.nav_videosdownload);
        assertEquals(VideoFolder.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        select(R.id.nav_Rate);
        // Rate opens the store's details page for this package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());

        click(R.id.imageMenuLeft);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryThenFinishes() {
        start(true);
        ShadowWebView web = shadowOf(activity.webView);
        // No @Config here, so the manifest's Application is used, and it must extend
        // AdsApplication for this cast.
        AdsApplication ads = (AdsApplication) app;
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The listener is captured after the go-back; a different listener after the second back
        // shows that an interstitial was asked for.
        AdsApplication.AdCompletionListener afterGoBack = ads.getAdCompletionListener();
        web.setCanGoBack(false);
        activity.onBackPressed();
        // Still 1, because goBack is not called when the history has nothing to go back to.
        assertEquals(1, web.getGoBackInvocations());
        // the first page asks for the interstitial and closes the browser
        assertNotSame(afterGoBack, ads.getAdCompletionListener());
        assertTrue(activity.isFinishing());
    }

    /**
     * Permissions must be granted before the activity is created for the storage flag to matter.
     */
    private void start(boolean storage) {
        if (storage) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // setup() drives create, start, postCreate, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        activity = controller.get();
        idle();
        // Activities started during startup are cleared so that the tests see only the ones their
        // own taps start.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Dialog openVideoDialog(String source) {
        activity.processVideo(source, "10150001");
        idle();
        // The latest dialog shown is taken to be the one processVideo opened; the assert fails on
        // any other type.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadVideoDialog);
        return dialog;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Chooses the item in the action bar's overflow menu, as the user does. */
    private void select(int id) {
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // showOverflowMenu returns true only if the menu could be shown; idling lets it open
        // before the item is run.
        assertTrue(actionBar.showOverflowMenu());
        idle();
        assertTrue(actionBar.isOverflowMenuShowing());
        // Flags 0 run the item's handler the same way a tap on it does.
        actionBar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String css(String name) throws Exception {
        // The path is relative to the working directory, so tests must run from the module folder.
        // NO_WRAP avoids the line breaks that Base64.DEFAULT inserts.
        return Base64.encodeToString(Files.readAllBytes(new File("src/main/assets/" + name).toPath()), Base64.NO_WRAP);
    }

    private static void idle() {
        // Runs everything already due on the main looper; delayed tasks stay queued until their
        // time comes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
