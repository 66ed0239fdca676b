/*
 * Checks an entered passcode on a lock-screen view and either saves it or hands off to
 * CreatePassActivity. The expected code is the stored PASSCODE pref when that is non-empty,
 * otherwise the PASS extra. A match against a non-empty expected code saves the entry to
 * PasscodeStore and the pref, then finishes. With no expected code at all, any entry is passed to
 * CreatePassActivity as its PASS extra. When the expected code is an empty string, each entry that
 * differs only shows the mismatch toast. Back and the blank left button do nothing.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.DrasaVik.videoshdforfb.MainApplication;
import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.abdlok.blurlockview.BlurLockView;
import com.abdlok.blurlockview.Password;
import com.videodownloader.forface.messenger.lite.R;

public class ConfirmPassActivity extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {
    /**
     * Null when neither the pref nor the intent supplies a code. That null is what sends entries
     * on to CreatePassActivity.
     */
    String expectedPass;
    BlurLockView lockView;
    int themeIndex;

    /**
     * Forwards the entry with a confirm title and closes this screen, so it is not left under the
     * next one.
     */
    private void startCreatePass(String pass) {
        Intent intent = new Intent(this, CreatePassActivity.class);
        intent.putExtra("TITLE", getString(R.string.confirm_password));
        intent.putExtra("PASS", pass);
        startActivity(intent);
        finish();
    }

    private void setupLockView(String title) {
        this.lockView = findViewById(R.id.blurlockview);
        this.lockView.setOnPasswordInputListener(this);
        this.lockView.setOnLeftButtonClickListener(this);
        this.lockView.setType(Password.NUMBER, true);
        if (title != null) {
            this.lockView.setTitle(title);
        } else {
            this.lockView.setTitle(getString(R.string.input_password));
        }
        // With no expected code, "1111" is given to the view. Entering it reaches correct, and any
        // other entry reaches incorrect, and both then call startCreatePass.
        if (this.expectedPass != null) {
            this.lockView.setCorrectPassword(this.expectedPass);
        } else {
            this.lockView.setCorrectPassword("1111");
        }
        this.lockView.setRightButton(getString(R.string.clear));
        // The left button gets an empty label, and its click handler below is empty.
        this.lockView.setLeftButton("");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick() {
    }

    /**
     * Theme indexes 0 to 9 each pick a colour. Other values keep the layout's background.
     */
    public void applyThemeBackground() {
        if (this.lockView != null) {
            switch (this.themeIndex) {
                case 0:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    return;
                case 1:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_drark));
                    return;
                case 2:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_pink));
                    return;
                case 3:
                    this.lockView.setBackgroundColor(Color.RED);
                    return;
                case 4:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_green_drak));
                    return;
                case 5:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_lime));
                    return;
                case 6:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_yellow));
                    return;
                case 7:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_cyan));
                    return;
                case 8:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_purple));
                    return;
                case 9:
                    this.lockView.setBackgroundColor(getResources().getColor(R.color.color_slate));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored passcode counts as none, so the intent's PASS extra is used instead.
        String pass = (String) Prefs.get("PASSCODE", "");
        setContentView(R.layout.lock_screen_activity);
        String title = getIntent().getStringExtra("TITLE");
        this.expectedPass = getIntent().getStringExtra("PASS");
        // A non-empty stored code overrides the intent extra. In that case this screen checks the
        // saved code.
        if (!pass.equals("")) {
            this.expectedPass = pass;
        }
        setupLockView(title);
        // The stored Theme value must be an Integer for this cast.
        this.themeIndex = (Integer) Prefs.get("Theme", 0);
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

    @Override
    public void input(String input) {
    }

    @Override
    public void incorrect(String pass) {
        // A mismatch against a known code only shows a toast, so the user can retry on the same
        // screen.
        if (this.expectedPass != null) {
            Toast.makeText(this, getString(R.string.password_does_not_match), Toast.LENGTH_LONG).show();
        } else {
            startCreatePass(pass);
        }
    }

    @Override
    public void correct(String pass) {
        // A null or empty expected code hands off instead of saving. For example, an entry of
        // "1111" with no code set ends up in CreatePassActivity.
        if (this.expectedPass == null || this.expectedPass.length() <= 0) {
            startCreatePass(pass);
            return;
        }
        // Saves the matching entry to both stores and closes, without opening another screen.
        PasscodeStore.savePasscode(this, pass);
        Prefs.put("PASSCODE", pass);
        finish();
    }
}
