/*
 * Drives SplashActivity under Robolectric through its two start paths. On a first run the policy
 * panel is visible. Tapping the policy title starts PolicyActivity showing the terms page from the
 * app's assets. The start button opens HomeActivity, finishes the splash and leaves Prefs holding
 * true under "AcceptedPolicy". Once that is set, a new splash hides the panel and starts nothing
 * at once. It opens HomeActivity only after the main looper's simulated clock is moved forward.
 */
package com.DrasaVik.videoshdforfb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsPolicyAndStartOpensHome() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // visibility checked next is what those callbacks leave.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acceptPolicyLayout).getVisibility());

        splash.findViewById(R.id.titlePolicy).performClick();
        Intent policyIntent = shadowOf(splash).getNextStartedActivity();
        // The intent the splash started is handed to a fresh PolicyActivity, so the title and URL
        // checked below depend on how PolicyActivity reads that intent.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, policyIntent).setup().get();
        assertEquals("Terms of service", ((TextView) policy.findViewById(R.id.textPolicyTitle)).getText().toString());
        assertEquals("file:///android_asset/terms-of-service.html",
                shadowOf((WebView) policy.findViewById(R.id.webViewPolicy)).getLastLoadedUrl());

        splash.findViewById(R.id.btnStart).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue((Boolean) Prefs.get("AcceptedPolicy", false));
    }

    @Test
    public void laterRunCountsDownToHome() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        first.findViewById(R.id.btnStart).performClick();
        // Drops the HomeActivity intent the first splash started, so the null check below sees
        // only what the second splash starts.
        shadowOf(first).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.acceptPolicyLayout).getVisibility());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moves the main looper's clock six seconds ahead and runs the delayed posts that fall
        // due. A countdown longer than that would leave no intent and fail the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
