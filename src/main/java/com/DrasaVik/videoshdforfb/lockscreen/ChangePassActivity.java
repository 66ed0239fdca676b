/*
 * Runs a three-step passcode change on a lock-screen view: check the old code, take a new one,
 * then confirm it. step records the stage, and the lock view's correct and incorrect callbacks
 * advance it. After a confirmed match the new code is written to both PasscodeStore and the
 * PASSCODE pref before the activity finishes. Back is ignored, so the left Cancel button or
 * finishing the flow are the ways out. A shared activity counter is raised in onStart and lowered
 * in onStop.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.DrasaVik.videoshdforfb.MainApplication;
import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.abdlok.blurlockview.BlurLockView;
import com.abdlok.blurlockview.Password;
import com.videodownloader.forface.messenger.lite.R;

public class ChangePassActivity extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {
    int stepVerifyOld = 1;
    int stepInputNew = 2;
    int stepConfirmNew = 3;
    String currentPassword;
    /**
     * Holds one of the three stage values above and starts at stepVerifyOld in onCreate.
     */
    int step;
    BlurLockView lockView;
    int themeIndex;

    /**
     * Expects currentPassword to be loaded first, since it becomes the code the view checks
     * against.
     */
    private void setupLockView() {

        lockView = findViewById(R.id.blurlockview);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
        lockView.setType(Password.NUMBER, true);
        lockView.setTitle("Input old PassWord");
        lockView.setCorrectPassword(currentPassword);
        lockView.setRightButton("Clear");
        lockView.setLeftButton("Cancel");
    }

    /**
     * The left Cancel button writes the unchanged current passcode back and leaves.
     */
    @Override
    public void onClick() {
        PasscodeStore.savePasscode(this, currentPassword);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Theme indexes 0 to 9 each pick a colour. Any other value keeps the layout's own background,
     * and so does a null lockView.
     */
    public void applyThemeBackground() {
        if (lockView != null) {
            if (themeIndex == 0) {
                lockView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                return;
            }
            if (themeIndex == 1) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_drark));
                return;
            }
            if (themeIndex == 2) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_pink));
                return;
            }
            if (themeIndex == 3) {
                lockView.setBackgroundColor(Color.RED);
                return;
            }
            if (themeIndex == 4) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_green_drak));
                return;
            }
            if (themeIndex == 5) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_lime));
                return;
            }
            if (themeIndex == 6) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_yellow));
                return;
            }
            if (themeIndex == 7) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_cyan));
                return;
            }
            if (themeIndex == 8) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_purple));
                return;
            }
            if (themeIndex == 9) {
                lockView.setBackgroundColor(getResources().getColor(R.color.color_slate));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setupLockView, which needs it as the expected code.
        currentPassword = PasscodeStore.getPasscode(this);
        setContentView(R.layout.lock_screen_activity);
        step = stepVerifyOld;
        setupLockView();
        // The stored Theme value is cast to Integer, so it must hold an Integer.
        themeIndex = (Integer) Prefs.get("Theme", 0);
        applyThemeBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        MainApplication.incrementActivityCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.decrementActivityCount();
    }

    /**
     * While taking the new code, the view still expects the old one. Any entry that differs lands
     * here and becomes the code to confirm, just like an entry that matches in correct.
     */
    @Override
    public void incorrect(String pass) {
        if (step == stepVerifyOld || step == stepConfirmNew) {
            Toast.makeText(this, getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
        } else if (step == stepInputNew) {
            lockView.setTitle(getString(R.string.confrim_new_password));
            lockView.setType(Password.NUMBER, true);
            lockView.setCorrectPassword(pass);
            step = stepConfirmNew;
        }
    }

    /**
     * If the new entry equals the old code, it arrives here instead of incorrect and is handled
     * the same way. Only the confirm step saves.
     */
    @Override
    public void correct(String pass) {
        if (step == stepVerifyOld) {
            lockView.setTitle(getString(R.string.input_new_password));
            lockView.setType(Password.NUMBER, true);
            step = stepInputNew;
        } else if (step == stepInputNew) {
            lockView.setTitle(getString(R.string.confrim_new_password));
            lockView.setType(Password.NUMBER, true);
            lockView.setCorrectPassword(pass);
            step = stepConfirmNew;
        } else if (step == stepConfirmNew) {
            // Writes the confirmed code to both stores before closing.
            PasscodeStore.savePasscode(this, pass);
            Prefs.put("PASSCODE", pass);
            finish();
        }
    }

    @Override
    public void input(String input) {
    }
}
