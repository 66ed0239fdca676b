/*
 * Common activity base for VideoFolder and VideoControllerActivity. It extends BaseScreen and, on
 * create, constructs a SessionManager for itself. The session callbacks, onActivityResult and the
 * options menu are empty hooks that subclasses may override.
 */
package com.DrasaVik.videoshdforfb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import data.local.model.SessionManager;

import elvolio.fbdlite.utifbdler.screen.BaseScreen;

@SuppressLint("Registered")
public class BaseActivity extends BaseScreen {

    public void onSessionUpdated(String session) {
    }

    public void onSessionError(String errorMessage) {
    }

    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, but nothing is inflated into it, so it has no
        // items.
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Evaluates to "session_1". The manager gets REALM type and this activity, and no
        // reference is kept, so subclasses must call super.onCreate for it to be built.
        String sessionId = "session_" + 1;
        new SessionManager(SessionManager.SessionType.REALM, this, sessionId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }
}
