/*
 * Drives the passcode screens under Robolectric by pressing the lock view's digit keys. Each step
 * reads the intent the current screen started, builds the next screen from it and types digits
 * through type(). type() idles the main looper so toasts and finish calls have run before the
 * asserts. The saved code is read back through PasscodeStore and the on/off state through Prefs
 * under "PasscodeEnable". The last test moves MainActivity's lifecycle by hand to check when a
 * return to it starts LockScreen.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.DrasaVik.videoshdforfb.MainActivity;
import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.abdlok.blurlockview.BlurLockView;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Set, change and use the passcode lock through its screens and the lock view's keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLockTest {

    @Test
    public void turningLockOnWithoutPasscodeCreatesOne() {
        ActivityController<SettingPassActivity> settingsController = Robolectric.buildActivity(SettingPassActivity.class).setup();
        Activity settings = settingsController.get();
        // With no passcode saved, switching on leaves the flag false and starts CreatePassActivity
        // instead. The flag is expected true only after a code is saved and the settings screen is
        // paused and resumed below.
        settings.findViewById(R.id.passcodeSwitch).performClick();
        assertFalse((Boolean) Prefs.get("PasscodeEnable", false));

        Activity create = start(settings, CreatePassActivity.class);
        type(create, "1234");
        Activity confirm = start(create, ConfirmPassActivity.class);
        type(confirm, "5678");
        // A mismatch shows a toast, keeps the confirm screen open and saves nothing (PasscodeStore
        // gives "" here), so the same activity takes the retry.
        assertEquals(confirm.getString(R.string.password_does_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertEquals("", PasscodeStore.getPasscode(confirm));

        type(confirm, "1234");
        assertTrue(confirm.isFinishing());
        assertEquals("1234", PasscodeStore.getPasscode(confirm));
        // The flag is checked only after settings passes through pause and resume, as it would on
        // coming back from the confirm screen.
        settingsController.pause().resume();
        assertTrue((Boolean) Prefs.get("PasscodeEnable", false));
    }

    @Test
    public void changeAsksOldPasscodeThenNewTwice() {
        PasscodeStore.savePasscode(RuntimeEnvironment.getApplication(), "1234");
        Activity settings = Robolectric.buildActivity(SettingPassActivity.class).setup().get();
        settings.findViewById(R.id.changePasscode).performClick();

        Activity change = start(settings, ChangePassActivity.class);
        type(change, "0000");
        // A wrong old code shows a toast and the same screen takes the next try. After the right
        // one, the new code is typed twice, and only the second entry finishes the screen.
        assertEquals(change.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        type(change, "1234");
        type(change, "5678");
        assertFalse(change.isFinishing());
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", PasscodeStore.getPasscode(change));
    }

    @Test
    public void lockOnGuardsMainActivityUntilRightCodeAndLockOffDoesNot() {
        PasscodeStore.savePasscode(RuntimeEnvironment.getApplication(), "1234");
        toggleLockInSettings();
        assertTrue((Boolean) Prefs.get("PasscodeEnable", false));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() resumed MainActivity with a passcode saved and the lock on, and that resume is
        // expected to have started LockScreen.
        Intent lockIntent = nextStarted(main.get(), LockScreen.class);
        ActivityController<LockScreen> lockController = Robolectric.buildActivity(LockScreen.class, lockIntent).setup();
        // MainActivity is stopped as it would be behind the lock, so the restart further down
        // stands for returning to it.
        main.pause().stop();
        LockScreen lock = lockController.get();
        type(lock, "0000");
        assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        // Back does not finish the lock screen, so MainActivity cannot be reached without the
        // code.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());

        // Closing the lock brings MainActivity back without locking it again.
        lockController.pause();
        // These steps follow Android's order when a finishing activity uncovers the one below it:
        // the top one pauses, the lower one restarts and resumes, then the top one stops and is
        // destroyed.
        main.restart().resume();
        lockController.stop().destroy();
        assertNull(nextStarted(main.get(), LockScreen.class));

        // Back from the passcode settings chosen in the browser's menu, the next return from the
        // background locks.
        shadowOf(main.get()).clickMenuItem(R.id.nav_pascode);
        main.pause();
        ActivityController<SettingPassActivity> settings = Robolectric.buildActivity(SettingPassActivity.class,
                nextStarted(main.get(), SettingPassActivity.class)).setup();
        main.stop();
        settings.pause();
        main.restart().resume();
        settings.stop().destroy();
        assertNull(nextStarted(main.get(), LockScreen.class));
        // Stopping and restarting with nothing started in between stands for the app going to the
        // background and back, and this return is expected to lock.
        main.pause().stop();
        main.restart().resume();
        assertNotNull(nextStarted(main.get(), LockScreen.class));

        main.pause().stop();
        // The lock is turned off while MainActivity is stopped, so the resume below is the first
        // return after it was turned off.
        toggleLockInSettings();
        assertFalse((Boolean) Prefs.get("PasscodeEnable", true));
        main.restart().resume();
        assertNull(nextStarted(main.get(), LockScreen.class));
    }

    /**
     * Expects the switch to start nothing, which holds only when a passcode is already saved.
     * Callers save one first. It then tears the screen down so its lifecycle does not overlap
     * later steps.
     */
    private static void toggleLockInSettings() {
        ActivityController<SettingPassActivity> settings = Robolectric.buildActivity(SettingPassActivity.class).setup();
        settings.get().findViewById(R.id.passcodeSwitch).performClick();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
        settings.pause().stop().destroy();
    }

    /** Builds the activity `from` started last, checking its class. */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        // If nothing was started, intent is null and the next line throws NullPointerException, so
        // callers rely on the step before having started a screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first intent `from` started for the class, or null. */
    private static Intent nextStarted(Activity from, Class<?> cls) {
        // Idling first lets starts posted from lifecycle callbacks reach the queue. The loop uses
        // up every intent it reads, so intents for other classes ahead of the match are dropped,
        // and a later call never sees the same intent twice.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Presses the lock view's digit keys. */
    private static void type(Activity activity, String digits) {
        // Keys are found by the digit tag the lock view sets on each pad key, so a character
        // outside 0-9 gives a null key and a NullPointerException.
        BlurLockView lockView = activity.findViewById(R.id.blurlockview);
        for (char digit : digits.toCharArray()) {
            View key = lockView.findViewWithTag(String.valueOf(digit));
            key.performClick();
        }
        // One idle after the last key runs what the activity posted in response, such as a toast
        // or finish, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
