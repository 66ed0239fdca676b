/*
 * Tests NativeAdsLayout in two ways. The first starts StubServer over the stubs/data folder before
 * RemoteConfig.loadConfig, turns both ad networks on through PrefStore and grants storage
 * permissions. It then reads the expected promo titles with AppUtils.loadPromoItems and waits
 * until HomeActivity's banner shows one of them. The second builds the view with the code 7 for
 * each of three attributes and expects IllegalArgumentException each time.
 */
package elvolio.fbdlite.utifbdler.widget.medium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AppUtils;
import app.ads2.PrefStore;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsLayoutTest {

    /** The ad networks never fill, so HomeActivity's banner falls back to a promo item of the config. */
    @Test
    public void homeBannerWithoutNetworkFillShowsPromoItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start(new File("stubs/data"));
        RemoteConfig.loadConfig(app);
        // Both networks on, so the banner tries them (no fill) before the promo item.
        PrefStore store = PrefStore.getInstance(app);
        store.setFbNativeShow(1);
        store.setFbIdNative("fb-native");
        store.setGgNativeShow(1);
        store.setGgIdNative("gg-native");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> titles = new ArrayList<>();
        for (PromoItem item : AppUtils.loadPromoItems(app)) {
            titles.add(item.getTitle());
        }
        // An empty list would make the final contains check fail for any title, so it is ruled out
        // here first.
        assertFalse(titles.isEmpty());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NativeAdsLayout banner = activity.findViewById(R.id.myNativeAdsLayoutBanner);
        // The promo list is read on a background thread; its result is posted to the main looper.
        TextView title = null;
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the main looper
        // each round so the posted result can run. If it never arrives, title stays null and the
        // next assert fails.
        for (int i = 0; i < 1000 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            title = banner.findViewById(R.id.primary);
            if (title == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("banner shows no promo item", title);
        // isAdLoaded is expected true for the promo fallback too, not only for a network ad.
        assertTrue(banner.isAdLoaded());
        assertTrue(title.getText().toString(), titles.contains(title.getText().toString()));
    }

    /** A size, theme or place code with no matching constant is rejected, not mapped to a default. */
    @Test
    public void unknownAttributeCodesThrow() {
        int[] attrs = {R.attr.sm_adsSize, R.attr.sm_theme, R.attr.sm_adsPlace};
        for (int attr : attrs) {
            // Each attribute set carries one value, the string "7", so the constructor is expected
            // to throw while reading that single attribute.
            AttributeSet set = Robolectric.buildAttributeSet().addAttribute(attr, "7").build();
            try {
                new NativeAdsLayout(RuntimeEnvironment.getApplication(), set);
                // fail throws AssertionError, which the IllegalArgumentException catch below does
                // not catch, so an accepted code ends the test.
                fail("code 7 accepted for " + attr);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
