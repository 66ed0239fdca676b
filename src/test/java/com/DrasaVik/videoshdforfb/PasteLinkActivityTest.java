/*
 * Covers PasteLinkActivity's two entry points. Opened from HomeActivity with a link on the
 * clipboard, it prefills the input and, on submit, starts MainActivity with the link and finishes.
 * Opened directly, it hands the link back as an activity result. Invalid input, meaning empty text
 * or a link to another site, only shows a toast and keeps the screen open.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasteLinkActivityTest {
    private static final String LINK = "https://www.facebook.com/watch/?v=10150001";

    @Test
    public void clipboardLinkFromHomeOpensBrowser() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Putting a link on the clipboard before Home starts makes Home show its paste hint.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvPaste).getVisibility());

        home.findViewById(R.id.imageAddlink).performClick();
        // Home's add-link button starts PasteLinkActivity; building it from that recorded intent
        // keeps what Home put in the intent.
        PasteLinkActivity paste = Robolectric.buildActivity(PasteLinkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(LINK, paste.linkInput.getText().toString());
        paste.findViewById(R.id.getVideoBtn).performClick();

        Intent main = shadowOf(paste).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("VideosUrl"));
        assertTrue(paste.isFinishing());
    }

    @Test
    public void invalidLinkStaysAndBrowserGetsValidOneBack() {
        PasteLinkActivity paste = Robolectric.buildActivity(PasteLinkActivity.class).setup().get();
        // the help shows on the first start until its exit is pressed
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        // Pressing the help dialog's exit stores ShowHelpPaste as false, so the help is not shown
        // on later starts.
        assertFalse((Boolean) Prefs.get("ShowHelpPaste", true));

        for (String text : new String[]{"", "https://example.com/video"}) {
            paste.linkInput.setText(text);
            paste.findViewById(R.id.getVideoBtn).performClick();
            assertEquals("Video link is invalid!", ShadowToast.getTextOfLatestToast());
            assertFalse(paste.isFinishing());
        }
        // The close button clears the input.
        paste.findViewById(R.id.imageClose).performClick();
        assertEquals("", paste.linkInput.getText().toString());

        paste.linkInput.setText(LINK);
        paste.findViewById(R.id.getVideoBtn).performClick();
        // Started without Home, a valid link comes back as an OK result under "VideosUrl" instead
        // of starting MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(paste).getResultCode());
        assertEquals(LINK, shadowOf(paste).getResultIntent().getStringExtra("VideosUrl"));
        assertTrue(paste.isFinishing());
    }
}
