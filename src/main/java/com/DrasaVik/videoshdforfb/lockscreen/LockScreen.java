/*
 * Presents a numeric BlurLockView set up with the passcode from PasscodeStore and acts only on the
 * view's correct and incorrect callbacks. A correct entry finishes the activity; a wrong one shows
 * a toast and leaves the lock up for another try. onStart and onStop keep MainApplication's
 * activity count in step with this screen being visible.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.DrasaVik.videoshdforfb.MainApplication;
import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.abdlok.blurlockview.BlurLockView;
import com.abdlok.blurlockview.Password;
import com.videodownloader.forface.messenger.lite.R;

/**
 * Shown over MainActivity while the passcode lock is on. The stored passcode closes it; a wrong
 * one is refused and back is ignored.
 */
public class LockScreen extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {
    BlurLockView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_activity);
        lockView = findViewById(R.id.blurlockview);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
        lockView.setType(Password.NUMBER, true);
        lockView.setTitle(getString(R.string.input_password));
        // Read once at creation, so a passcode changed while this screen is open is not picked up.
        lockView.setCorrectPassword(PasscodeStore.getPasscode(this));
        lockView.setRightButton(getString(R.string.clear));
        // An empty label for the left button, whose click handler below does nothing.
        lockView.setLeftButton("");
    }

    /**
     * Counted like the other lock screens: MainActivity starts again while this one is still
     * counted, so closing the lock does not bring it back.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainApplication.incrementActivityCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the increment in onStart, so the count returns to its earlier value once the
        // lock closes.
        MainApplication.decrementActivityCount();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void input(String input) {
    }

    @Override
    public void correct(String pass) {
        finish();
    }

    @Override
    public void incorrect(String pass) {
        Toast.makeText(this, getString(R.string.wrong_passcode), Toast.LENGTH_SHORT).show();
    }
}
