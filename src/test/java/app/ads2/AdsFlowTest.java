/*
 * Robolectric tests that drive real screens through the config, update, interstitial, promo,
 * more-apps and exit flows, with data served by StubServer from stubs/data. AsyncTasks run inline
 * and the main looper is paused, so each step is followed by idle() before any assertion.
 * PrefStore, Prefs and the ad manager singletons are shared state, so a test that depends on them
 * sets them itself.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.DrasaVik.videoshdforfb.AddAccountActivity;
import com.DrasaVik.videoshdforfb.MainActivity;
import com.DrasaVik.videoshdforfb.VideoFolder;
import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.activity.SplashActivity;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.DrasaVik.videoshdforfb.moreapp.MoreAppActivity;
import com.squareup.picasso.PicassoProvider;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ads.mediation.InterstitialAdManager;
import ads.mediation.UnityAdsController;
import adkit.core.data.remote.service.AppUtils;
import app.dialog.SuggestAppDialogFragment;
import stub.server.StubServer;

/**
 * The app's own ad, promo and config paths with the stand-in server; the ad networks never fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    /**
     * The store page that every rate or update button is expected to open.
     */
    private static final String STORE = "market://details?id=com.videodownloader.forface.messenger.lite";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before each test, so config and promo requests are answered from the files under
        // stubs/data.
        StubServer.start(new File("stubs/data"));
        // Registers Picasso's provider by hand so that Picasso.get() has a context when promo
        // icons load under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // MainActivity's InitTask (RemoteConfig.loadConfig) runs on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void configFromServerFillsPrefStoreAndPrefs() {
        // setup runs MainActivity from create through resume, which starts its InitTask; with the
        // inline executor the config is loaded before idle.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        PrefStore store = PrefStore.getInstance(app);
        assertTrue(store.isInitDone());
        assertEquals(1, store.getInAppEnable());
        // Shares come from the served config: type 4 gets all 100 and type 1 gets none.
        assertEquals(100, store.getInAmongType(4));
        assertEquals(0, store.getInAmongType(1));
        assertEquals("http://localhost:18080/apps/trail-timer", AppUtils.loadPromoItems(app).get(1).getClickUrl());
        assertEquals("http://localhost:18080/lookup/", Prefs.get("VIDEO_LOOKUP_URL", ""));
        assertEquals("http://localhost:18080/game", Prefs.get("GAME_SERVER_URL", ""));
        assertEquals("https://m.facebook.com/buddylist.php", Prefs.get("ONLINE_URL", ""));
        // The Long default makes Prefs.get call getLong, matching how RemoteConfig stored
        // default_time. service is read with an Integer default for the same reason.
        assertEquals(5L, Prefs.get("default_time", 0L));
        assertEquals(1, Prefs.get("service", 0));
    }

    @Test
    public void updateDialogShownWhenConfigAnnouncesNewerVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
        assertNotNull(update);
        // The served config announces a higher version code than the app's, so StartupCheck shows
        // the dialog on MainActivity.
        assertTrue(update.getDialog().isShowing());
        update.getDialog().findViewById(R.id.myButtonUpdate).performClick();
        idle();
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
        // After the click the dialog is no longer added: the update button both opens the store
        // and dismisses the dialog.
        assertFalse(update.isAdded());
    }

    @Test
    public void interstitialWithoutFillShowsPromoDialogAndCallsBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clears the intents started at startup, so the null check below sees only what the menu
        // tap starts.
        shadowOf(activity).clearNextStartedActivities();
        // the downloads item opens VideoFolder once the interstitial is over
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_videosdownload, 0);
        idle();
        DialogFragment promo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SuggestAppDialog");
        String title = ((TextView) promo.getDialog().findViewById(R.id.myTextViewTitle)).getText().toString();
        // Either of the two promo items can be picked, so both titles are accepted.
        assertTrue(title, title.equals("Photo Notes") || title.equals("Trail Timer"));
        // Nothing opens while the promo dialog is up; the screen waits for the dialog to close.
        assertNull(shadowOf(activity).getNextStartedActivity());
        promo.getDialog().findViewById(R.id.myImageButtonClose).performClick();
        idle();
        assertEquals(VideoFolder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Closing the promo ends the ad, so the app's ad-showing flag is cleared.
        assertFalse(((AdsApplication) app).isAdShowing());

        // within the config's 3 minutes the next request is refused at once: no dialog
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_videosdownload, 0);
        idle();
        // VideoFolder opens at once, with no dialog in between.
        assertEquals(VideoFolder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SuggestAppDialog"));
    }

    /** The splash asks for the interstitial and finishes at once: the promo comes up on home. */
    @Test
    public void promoAskedByFinishingScreenShowsOnNextOne() throws Exception {
        // Loads the config on the test thread so the splash already has its ad settings when the
        // button is tapped.
        RemoteConfig.loadConfig(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnStart).performClick();
        idle();
        // The splash has finished, so no dialog fragment is left on it; the request carries over
        // to the next screen.
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Building HomeActivity from the splash's own intent gives it the same start the app
        // would.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SuggestAppDialog"));
    }

    @Test
    public void moreAppsButtonListsPromoItemsAndTapOpensLink() throws Exception {
        RemoteConfig.loadConfig(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.moreLayout).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());

        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class, more).setup().get();
        ListView list = activity.findViewById(R.id.moreAppList);
        // The served config holds two promo items, shown in its order.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.moreAppTitle);
        assertEquals("Photo Notes", title.getText().toString());
        // performItemClick calls the list's OnItemClickListener, which passes the item's link to
        // AdProviderRegistry.openPromoUrl.
        list.performItemClick(title, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // the link's {SOURCE} and {ADS_TYPE} are filled as the banner fills them
        assertEquals("http://localhost:18080/apps/photo-notes?src=1&type=", open.getDataString());
    }

    @Test
    public void exitDialogRateNowOpensStorePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The neutral button is the rate-now choice.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Uri.parse(STORE), shadowOf(home).getNextStartedActivity().getData());
        // Rating also closes the exit dialog.
        assertFalse(exit.isShowing());
    }

    @Test
    public void promoDialogWithoutItemClosesItself() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A null item leaves the dialog nothing to show.
        SuggestAppDialogFragment.newInstance(null, false).show(home.getSupportFragmentManager(), "SuggestAppDialog");
        idle();
        // After idle the fragment has removed itself.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SuggestAppDialog"));
    }

    /** The networks' interstitials: a pending load is kept, Vungle's is loaded, Unity works on the screen on top. */
    @Test
    public void networkInterstitialLoadsKeepPendingAdAndCurrentScreen() {
        PrefStore store = PrefStore.getInstance(app);
        // In-app ads are on and the fb network is enabled with an id and a share, so refreshAds
        // starts an fb interstitial load.
        store.setInAppEnable(1);
        store.setInstore(1);
        store.setFbShow(1);
        store.setFbIdFull("fb-interstitial");
        store.setInAmongType(0, 50);
        InterstitialAdManager manager = InterstitialAdManager.getInstance((AdsApplication) app, null);
        manager.refreshAds();
        Object pending = ReflectionHelpers.getField(manager, "facebookAd");
        manager.refreshAds();
        // A second refresh while the first load is pending keeps the same ad object and starts no
        // new one.
        assertSame(pending, ReflectionHelpers.getField(manager, "facebookAd"));
        idle();

        store.setFbShow(0);
        store.setVungleShow(1);
        store.setVungleInterstitial("vungle-interstitial");
        manager.refreshAds();
        // the load's answer is on its way
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();

        store.setVungleShow(0);
        store.setUnityShow(1);
        ActivityController<AddAccountActivity> first = Robolectric.buildActivity(AddAccountActivity.class).setup();
        manager.refreshAds();
        // The first screen is destroyed after its refresh, so the controller has to move on to a
        // newer one.
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        manager.refreshAds();
        Object unity = ReflectionHelpers.getStaticField(UnityAdsController.class, "instance");
        // UnityAdsController's activity field holds the screen that was current at the last
        // refresh.
        assertSame(second, ReflectionHelpers.getField(unity, "activity"));
    }

    private static void idle() {
        // Runs every task posted to the paused main looper, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
