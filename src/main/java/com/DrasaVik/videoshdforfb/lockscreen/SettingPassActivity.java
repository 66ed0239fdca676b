/*
 * Keeps a switch in step with the stored PasscodeEnable flag and writes the flag when the user
 * flips it. Turning the lock on with no passcode only records enableWhenCreated and opens
 * CreatePassActivity. The flag is then written on the next onResume, if a passcode exists by then.
 * onResume always clears that pending request and reloads both the switch and the change link's
 * visibility.
 */
package com.DrasaVik.videoshdforfb.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.PasscodeStore;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

/**
 * Turns the passcode lock on and off (Prefs "PasscodeEnable", read by MainActivity.onStart).
 * Turning it on with no passcode stored starts CreatePassActivity and turns the lock on once one
 * is stored; with one stored the screen offers ChangePassActivity.
 */
public class SettingPassActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    Switch passcodeSwitch;
    TextView changePasscode;
    /**
     * Set while CreatePassActivity makes the first passcode; the lock is turned on only once one
     * is stored, so an abandoned creation cannot lock the app with no passcode.
     */
    private boolean enableWhenCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pass);
        passcodeSwitch = findViewById(R.id.passcodeSwitch);
        changePasscode = findViewById(R.id.changePasscode);
        changePasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is visible only when a passcode is stored, as set in onResume.
                startActivity(new Intent(SettingPassActivity.this, ChangePassActivity.class));
            }
        });
    }

    /**
     * Re-read on each resume, as the passcode screens started from here may have stored one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasPasscode = !PasscodeStore.getPasscode(this).isEmpty();
        // For example, the user turns the switch on with no passcode, creates one and returns:
        // both values are true, so the flag is set. Backing out of creation leaves the flag false.
        if (enableWhenCreated && hasPasscode) {
            Prefs.put("PasscodeEnable", true);
        }
        enableWhenCreated = false;
        // The listener is removed while the state is set, so this change made by code neither
        // writes the flag back nor opens CreatePassActivity.
        passcodeSwitch.setOnCheckedChangeListener(null);
        passcodeSwitch.setChecked((Boolean) Prefs.get("PasscodeEnable", false));
        passcodeSwitch.setOnCheckedChangeListener(this);
        changePasscode.setVisibility(hasPasscode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch stays checked while creation runs; if creation is abandoned, onResume resets
        // it to the stored flag.
        if (isChecked && PasscodeStore.getPasscode(this).isEmpty()) {
            enableWhenCreated = true;
            startActivity(new Intent(this, CreatePassActivity.class));
        } else {
            Prefs.put("PasscodeEnable", isChecked);
        }
    }

}
