/*
 * Full-screen screen for pasting a video link. On each resume it puts the clipboard's first text
 * item into the input if that text contains "http". The get-video button accepts only text
 * containing "facebook.com" and sends it under the key "VideosUrl" in one of two ways. When the
 * screen was launched with extra "from" equal to 1, it opens MainActivity with the link.
 * Otherwise, it returns the link as a RESULT_OK result. The screen also shows a help dialog until
 * an option is picked, colours the toolbar from the stored "Theme" index, and loads a native ad
 * block.
 */
package com.DrasaVik.videoshdforfb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ads2.AdsApplication;
import adkit.core.listener.AdLoadListener;

import com.DrasaVik.videoshdforfb.media.Prefs;
import com.flurry.android.FlurryAgent;
import com.google.android.material.textfield.TextInputEditText;
import com.videodownloader.forface.messenger.lite.R;

import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

public class PasteLinkActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton helpButton;
    private LinearLayout toolbarLayout;
    Button getVideoButton;
    ImageView clearButton;
    TextInputEditText linkInput;
    int themeColor;
    NativeAdsLayout connectAdsLayout;

    /**
     * Stays -1 when there are no extras. getInt returns 0 when a bundle lacks "from", and only the
     * value 1 opens MainActivity.
     */
    int fromSource = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FlurryAgent.logEvent("PasteLinkActivity_start");

        setContentView(R.layout.activity_paste_link);

        toolbarLayout = (LinearLayout)findViewById(R.id.toolbarID);

        backButton = (ImageButton)findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);

        helpButton = (ImageButton)findViewById(R.id.imageHelp);
        helpButton.setOnClickListener(this);

        getVideoButton = (Button) findViewById(R.id.getVideoBtn);
        getVideoButton.setOnClickListener(this);
        linkInput = (TextInputEditText) findViewById(R.id.tfLink);

        clearButton = (ImageView) findViewById(R.id.imageClose);
        clearButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        fromSource = -1;
        if (bundle != null) {
            fromSource = bundle.getInt("from");
        }

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The stored value is cast to Integer. The default of 0 selects colorPrimary in
        // applyTheme.
        themeColor = (Integer) Prefs.get("Theme", 0);
        applyTheme();

        if
        ((Boolean) Prefs.get("ShowHelpPaste", true)) {
            HelpDialog2 helpDialog2 = new HelpDialog2(this, new HelpOptionListener() {
                @Override
                public void onHelpOptionSelected(int option) {

                    Prefs.put("ShowHelpPaste", false);
                }
            });
            helpDialog2.show();
        }

        connectAdsLayout = (NativeAdsLayout)findViewById(R.id.connectNativeAdsLayout);
        // Made visible before the load starts; onSuccess sets visibility again.
        connectAdsLayout.setVisibility(View.VISIBLE);
        connectAdsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess() {
                connectAdsLayout.setVisibility(View.VISIBLE);
            }
        });
        connectAdsLayout.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        ClipData.Item item;
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts empty, so a missing clipboard, an empty clip or a non-text item leaves the input
        // as it is.
        String pasteData = "";
        if (clipboard != null) {
            ClipData data = clipboard.getPrimaryClip();
            if (data != null){
                item = data.getItemAt(0);
                if (item != null && item.getText() != null){
                    pasteData = item.getText().toString();
                }
            }
        }

        // Text containing "http" replaces what was typed, so coming back to this screen pastes the
        // clipboard link again.
        if (pasteData.contains("http")) {
            linkInput.setText(pasteData);
        }
    }

    @Override
    public void onBackPressed() {
        // Stores SHOWLOCK as false and LOCK_TIME as the current epoch milliseconds before closing;
        // the top-bar back button does the same.
        Prefs.put("SHOWLOCK", false);
        Prefs.put("LOCK_TIME", System.currentTimeMillis());

        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean success) {
            }
        });


        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.getVideoBtn:
                String linkUrl = linkInput.getText().toString();
                FlurryAgent.logEvent("PasteLinkGetVideo");

                // Only non-empty text containing "facebook.com" passes. Any other text shows the
                // toast and breaks out without finishing, so the user can correct it.
                if (linkUrl.length() <= 0 || !linkUrl.contains("facebook.com")) {
                    Toast.makeText(this, "Video link is invalid!",Toast.LENGTH_LONG).show();
                    break;
                }
                // A fromSource of 1 starts MainActivity directly. Any other value, such as -1 or
                // 0, returns the link as this activity's result instead.
                if (fromSource == 1) {
                    Intent intent = new Intent(this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("VideosUrl",linkUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Prefs.put("SHOWLOCK", false);

                    Intent intent = new Intent();
                    intent.putExtra("VideosUrl", linkUrl);
                    setResult(RESULT_OK, intent);
                }
                // Both branches finish, so the screen closes after any accepted link.
                finish();
                break;
            case R.id.imageButtonBack:
                Prefs.put("SHOWLOCK", false);
                Prefs.put("LOCK_TIME", System.currentTimeMillis());

                // The top-bar back button uses showInterstitialNow, unlike onBackPressed, and
                // calls finish right after without waiting for the callback.
                adsApplication.showInterstitialNow(new AdsApplication.AdCompletionListener() {
                    @Override
                    public void onAdResult(boolean success) {

                    }
                });

                finish();
                break;
            case R.id.imageClose:
                // This clears only the input. The clipboard is untouched, so the next resume may
                // paste the link back.
                linkInput.setText("");
                break;

            case R.id.imageHelp:
                HelpDialog2 helpDialog2 = new HelpDialog2(this, new HelpOptionListener() {
                    @Override
                    public void onHelpOptionSelected(int option) {
                        // Picking any option, whatever its value, turns off the automatic help on
                        // launch.
                        Prefs.put("ShowHelpPaste", false);
                    }
                });
                helpDialog2.show();
                break;
        }
    }

    /**
     * Maps theme indexes 0 to 9 to a toolbar colour, with 3 using plain Color.RED instead of a
     * resource. Any other index leaves the background as the layout set it.
     */
    public void applyTheme(){
        // Guards against a layout that has no toolbar view.
        if (toolbarLayout == null) return;

        if (themeColor == 0) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (themeColor == 1) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_drark));
        } else if (themeColor == 2) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_pink));
        } else if (themeColor == 3) {
            toolbarLayout.setBackgroundColor(Color.RED);
        } else if (themeColor == 4) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_green_drak));
        } else if (themeColor == 5) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_lime));
        } else if (themeColor == 6) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_yellow));
        } else if (themeColor == 7) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_cyan));
        } else if (themeColor == 8) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_purple));
        } else if (themeColor == 9) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_slate));
        }
    }

}
