/*
 * Launches whichever activity the manifest marks as launcher and prints the visible text of its
 * screen. It then checks that this activity is SplashActivity with its start button shown.
 * collectText walks the view tree depth-first and gathers the non-empty labels of shown TextViews.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.server.StubServer;

/**
 * Starts the app as Android does: MainApplication (Robolectric creates it from the manifest), then
 * the launcher activity through the launcher intent, with the stand-in server running. Prints the
 * text the first screen shows; the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class AppStartTest {

    @Test
    public void launcherIntentShowsSplash() throws Exception {
        StubServer.start(new File("stubs/data"));
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's MAIN/LAUNCHER entry; with no such entry it is
        // null and the next lines throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder shown = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), shown);
        // Printed before the asserts, so the screen text appears even when they fail.
        System.out.println("First screen: " + launcher.getSimpleName() + "\n" + shown);

        assertEquals(SplashActivity.class, launcher);
        assertTrue(activity.findViewById(com.videodownloader.forface.messenger.lite.R.id.btnStart)
                .isShown());
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty labels are skipped; Button extends TextView, so button captions are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
