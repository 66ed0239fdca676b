/*
 * Supplies a shared random source and ranks interstitial providers by the share values PrefStore
 * holds.
 */
package app.ads2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Random picks and the order in which interstitial providers are tried.
 */
public class AdOrderProvider {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // Requires max >= min. Example: randomInt(0, 4) calls nextInt(5) and returns 0..4, while
        // max < min makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Provider indices (0 Facebook, 1 AdMob, 2 Unity, 3 Vungle, 4 promo) whose interstitial share
     * is above 0, the largest share first; equal shares keep index order.
     */
    public static List<Integer> getAdOrder(Context context) {
        final PrefStore settings = PrefStore.getInstance(context);
        List<Integer> order = new ArrayList<>();
        for (int type = 0; type <= 4; type++) {
            // A share of 0, which is also the value before any config is stored, leaves the
            // provider out entirely.
            if (settings.getInAmongType(type) > 0) {
                order.add(type);
            }
        }
        // Example: shares 20, 50, 0, 50, 30 for indices 0..4 give [1, 3, 4, 0]. The sort is
        // stable, so 1 stays before 3. Each comparison reads the preferences again.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return settings.getInAmongType(b) - settings.getInAmongType(a);
            }
        });
        return order;
    }
}
