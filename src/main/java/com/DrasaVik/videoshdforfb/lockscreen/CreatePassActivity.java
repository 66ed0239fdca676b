/*
 * Lets the user enter a new passcode or unlock with a stored one, using a lock-screen view. The
 * expected code is the non-empty PASSCODE pref, otherwise the PASS extra. With neither, any entry
 * is forwarded to ConfirmPassActivity as its PASS. That screen then saves the code when the same
 * entry is typed again. A match against a non-empty expected code saves it, opens MainActivity and
 * finishes. Back and the blank left button do nothing, and the activity counter is raised and
 * lowered in onStart and onStop.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.DrasaVik.videoshdforfb.MainActivity;
import com.DrasaVik.videoshdforfb.MainApplication;
import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.abdlok.blurlockview.BlurLockView;
import com.abdlok.blurlockview.Password;
import com.videodownloader.forface.messenger.lite.R;

public class CreatePassActivity extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {
    /**
     * Null when no stored code and no PASS extra exist, as on first setup.
     */
    String expectedPass;
    BlurLockView lockView;
    int themeIndex;

    /**
     * Hands the entry to ConfirmPassActivity as the code to match, then closes this screen.
     */
    private void startConfirmPass(String pass) {
        Intent intent = new Intent(this, ConfirmPassActivity.class);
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
            this.lockView.setTitle("Input Password");
        }
        // With a null expected code, "1111" is given to the view. Every entry then leads to
        // startConfirmPass, through correct or incorrect.
        if (this.expectedPass != null) {
            this.lockView.setCorrectPassword(this.expectedPass);
        } else {
            this.lockView.setCorrectPassword("1111");
        }
        this.lockView.setRightButton("Clear");
        this.lockView.setLeftButton("");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick() {
    }

    /**
     * Indexes 0 to 9 pick a colour, and 3 sets red directly without the lookup below. Other
     * indexes leave the background unchanged.
     */
    public void applyThemeBackground() {
        int colorId;
        if (this.lockView != null) {
            switch (this.themeIndex) {
                case 0:
                    colorId = R.color.colorPrimary;
                    break;
                case 1:
                    colorId = R.color.color_drark;
                    break;
                case 2:
                    colorId = R.color.color_pink;
                    break;
                case 3:
                    this.lockView.setBackgroundColor(Color.RED);
                    return;
                case 4:
                    colorId = R.color.color_green_drak;
                    break;
                case 5:
                    colorId = R.color.color_lime;
                    break;
                case 6:
                    colorId = R.color.color_yellow;
                    break;
                case 7:
                    colorId = R.color.color_cyan;
                    break;
                case 8:
                    colorId = R.color.color_purple;
                    break;
                case 9:
                    colorId = R.color.color_slate;
                    break;
                default:
                    return;
            }
            this.lockView.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored passcode is treated as none.
        String pass = (String) Prefs.get("PASSCODE", "");
        setContentView(R.layout.lock_screen_activity);
        String title = getIntent().getStringExtra("TITLE");
        this.expectedPass = getIntent().getStringExtra("PASS");
        // A non-empty stored code replaces the intent's PASS extra, so the screen acts as an
        // unlock check.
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
        // A mismatch against a known code shows a toast and stays, so the user can try again.
        if (this.expectedPass != null) {
            Toast.makeText(this, getString(R.string.password_does_not_match), Toast.LENGTH_LONG).show();
        } else {
            startConfirmPass(pass);
        }
    }

    @Override
    public void correct(String pass) {
        // A null or empty expected code means setup is still under way, so the entry goes to
        // ConfirmPassActivity.
        if (this.expectedPass == null || this.expectedPass.length() <= 0) {
            startConfirmPass(pass);
            return;
        }
        // After a match, the code is saved to both stores and MainActivity is opened before this
        // screen closes.
        PasscodeStore.savePasscode(this, pass);
        Prefs.put("PASSCODE", pass);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
