/*
 * Robolectric tests for the game screens, run against StubServer serving stubs/data. Each test
 * builds an activity from an intent. waitForGames polls the main looper until the grid's adapter
 * holds games, then lays the grid out. tapGame clicks a row. The tests then check the extras of
 * the started intent and what PlayGameActivity does with them: orientation, loaded URL, headers
 * and the file chooser. A custom shadow stands in for the WebView provider's file-chooser parsing,
 * and one plain test round-trips UrlCodec.
 */
package com.DrasaVik.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DrasaVik.videoshdforfb.Game.AllGameActivity;
import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.squareup.picasso.PicassoProvider;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.server.StubServer;

/**
 * The game list comes from the stand-in game server that the config points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so config and game-list requests made while an activity sets up
        // already find the server.
        StubServer.start(new File("stubs/data"));
        Application app = RuntimeEnvironment.getApplication();
        // Registers Picasso's provider under the authority built from this package name, which
        // gives Picasso a context before the grid loads game icons.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @Test
    public void gameListShowsGamesAndTapOpensGameWithHeaderAndOrientation() throws Exception {
        // The config is loaded here, unlike the first-run test below, so GameListActivity starts
        // with it already in place.
        RemoteConfig.loadConfig(RuntimeEnvironment.getApplication());
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        RecyclerView grid = waitForGames(activity.gameList);
        // Position 1 is the second of the two games waitForGames demands; the asserts expect it to
        // be Racing with rotate 1.
        tapGame(grid, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:18080/games/racing.html", play.getStringExtra("url_home"));
        assertEquals("Racing", play.getStringExtra("title"));
        assertEquals(1, play.getIntExtra("rotate", 0));

        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();
        // Traced: the rotate extra of 1 put by the list comes out as a landscape request in
        // PlayGameActivity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        WebView webView = game.findViewById(R.id.webView2);
        assertEquals("http://localhost:18080/games/racing.html", shadowOf(webView).getLastLoadedUrl());
        // The URL was loaded with extra headers, and the "log" header carries the value the served
        // data is expected to give.
        assertEquals("stub-log", shadowOf(webView).getLastAdditionalHttpHeaders().get("log"));
        // The loading dialog is the latest one and is still showing, since the test never reports
        // the page as finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingServerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Robolectric has no WebView provider; this parses a chooser's result as the provider does for one file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Example: RESULT_OK with data holding one content URI gives a one-element array; a
            // cancel or null data gives null, which is what the page's callback then receives.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    /** A game page's file input gets the file the user picked in the chooser. */
    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void filePickedForGamePageReachesIt() {
        // No rotate extra is put, so the game opens with whatever default the activity takes for a
        // missing one.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .putExtra("url_home", "http://localhost:18080/games/puzzle.html").putExtra("title", "Puzzle");
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();
        // An array holder lets the anonymous callback store its value; picked[0] stays null until
        // the callback runs.
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        };
        // All six abstract methods must be given; together they describe a single-file image
        // picker whose intent is a GET_CONTENT for images.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        WebView webView = game.findViewById(R.id.webView2);
        // Returning true is the WebChromeClient contract that the client keeps the callback and
        // will call it later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, params));
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/images/1");
        // receiveResult delivers the result under the chooser's own request code, so the
        // activity's onActivityResult sees the code it asked with.
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked[0]);
    }

    /** The game server's codec carries text with letters outside ASCII. */
    @Test
    public void codecRoundTripsNonAsciiText() throws Exception {
        // é, ü and ß are outside ASCII; encoding then decoding must return exactly the same
        // string.
        String title = "Caf\u00e9 \u00fcber Spa\u00df";
        assertEquals(title, UrlCodec.decodeUrlSafe(UrlCodec.encodeUrlSafe(title)));
    }

    /** A first run: Home's games button before any config was loaded. */
    @Test
    public void allGamesShowsSameListAndTapOpensGame() throws Exception {
        // No loadConfig call here, so Home and the game list run with whatever the app does when
        // no config was loaded yet.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageButtonGame).performClick();
        // The activity is built from the intent Home actually fired, so any extras Home passes
        // reach it.
        AllGameActivity activity = Robolectric.buildActivity(AllGameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup layout = activity.findViewById(R.id.myGameListLayout);
        // The grid is taken as the layout's first child; any other first child fails the cast.
        RecyclerView grid = waitForGames((RecyclerView) layout.getChildAt(0));
        tapGame(grid, 0);
        // Here the game opens once the interstitial (the promo dialog with this config) is closed.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            ((DialogFragment) shown).dismiss();
        }
        // Every fragment is cast to DialogFragment. Idling after the dismissals runs the posted
        // work that starts the game, so the started intent is present only afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:18080/games/puzzle.html", play.getStringExtra("url_home"));
        assertEquals("Puzzle", play.getStringExtra("title"));
        // A default of -1 tells a missing extra from an explicit 0, so this passes only when
        // rotate was put as 0.
        assertEquals(0, play.getIntExtra("rotate", -1));
        assertEquals("http://localhost:18080/games/puzzle.png", play.getStringExtra("icon"));
    }

    /** GameDataTask answers on a background thread; its result is posted to the main looper. */
    private static RecyclerView waitForGames(RecyclerView grid) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, so up to about 10 s. Each pass idles the main
        // looper so a posted result can set or fill the adapter, and the loop stops as soon as the
        // adapter has items.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
        // Without an exact measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would find no holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static void tapGame(RecyclerView grid, int position) {
        // The click goes to the child with id item inside the row, not the row itself. The idle
        // then runs work the click posted, such as starting an activity.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
