/*
 * Robolectric tests for AdOrderProvider: randomInt's inclusive range, and getAdOrder's ordering
 * from the in-app shares in PrefStore.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AdOrderProviderTest {

    /** Both bounds are reachable (the dialogs pick layout 1..2 and background 1..3 with it). */
    @Test
    public void randomIntIncludesBothBounds() {
        // A TreeSet collects the values in ascending order, so the check confirms that 1, 2 and 3
        // all appeared and nothing else did; 500 draws make a missing value very unlikely.
        TreeSet<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 500; i++) {
            seen.add(AdOrderProvider.randomInt(1, 3));
        }
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(seen.toArray()));
        assertEquals(0, AdOrderProvider.randomInt(0, 0));
    }

    /** Providers with no share are left out; the larger share goes first. */
    @Test
    public void adOrderFollowsShares() {
        Application app = RuntimeEnvironment.getApplication();
        PrefStore store = PrefStore.getInstance(app);
        store.setInAmongType(1, 20);
        store.setInAmongType(3, 50);
        store.setInAmongType(4, 20);
        // Types 0 and 2 have no share and are left out. Type 3, with 50, comes first, and the tie
        // at 20 keeps type 1 ahead of type 4.
        assertEquals(Arrays.asList(3, 1, 4), AdOrderProvider.getAdOrder(app));
    }
}
