/*
 * Entry screen that either waits out a short timed countdown or asks for policy acceptance before
 * moving to the home screen. When the "AcceptedPolicy" preference is already true, a
 * handler-driven countdown of 100 ms ticks ends in openHome. Otherwise the acceptance layout is
 * shown, and the start button records acceptance and opens home at once. openHome starts the home
 * screen, requests an interstitial and finishes this one.
 */
package com.DrasaVik.videoshdforfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.videoshdforfb.BaseActivity;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdsApplication;
import com.flurry.android.FlurryAgent;

public class SplashActivity extends BaseActivity {
    Boolean countdownDone;
    LinearLayout policyLayout;
    Button startButton;
    TextView policyTitle;

    /**
     * Ticks remaining, lowered by one on each run of countdownTask. initialCountdown is both the
     * default start and the upper limit.
     */
    private int countdown = 50;
    private int initialCountdown = 50;

    private Handler handler = new Handler();

    private void openHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean shown) {
                // "ShowingAds" is reset to false once the interstitial reports a result, whether
                // or not it was shown.
                Prefs.put("ShowingAds",false);
            }
        });
        finish();
    }


    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            long delta = (initialCountdown - countdown + 1) * 2;
            countdown--;
            if (countdown == 0) {

                long latestDate = (long) Prefs.get("DataUpdated", 0L);
                countdownDone = true;
                openHome();
                handler.removeCallbacks(this);

            } else {
                // Each tick reschedules itself 100 ms later until countdown reaches zero. With 50
                // ticks the runnable runs 50 times, about 5000 ms in all.
                handler.postDelayed(this, 100);
            }
        }
    };

    //use for splash
    private void startCountdown(int ticks) {
        // Requests above initialCountdown are clamped, so startCountdown(80) still waits 50 ticks.
        if (ticks <= initialCountdown)
            countdown = ticks;
        else
            countdown = initialCountdown;
        handler.postDelayed(countdownTask, 100);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        FlurryAgent.logEvent("SplashActivity");
        LinearLayout titlePolicyLayout = findViewById(R.id.policyText);
        policyLayout = findViewById(R.id.acceptPolicyLayout);
        startButton = findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.put("AcceptedPolicy", true);
                FlurryAgent.logEvent("AcceptedPolicy");
                openHome();
            }
        });
        policyTitle = findViewById(R.id.titlePolicy);
        policyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, PolicyActivity.class);
                intent.putExtra("link", "file:///android_asset/terms-of-service.html");
                intent.putExtra("title", "Terms of service");
                startActivity(intent);
            }
        });
        if ((Boolean) Prefs.get("AcceptedPolicy", false)) {
            startCountdown(initialCountdown);
        } else {
            FlurryAgent.logEvent("SplashActivity_first");
            policyLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a tick from firing after the screen is destroyed,
        // which would otherwise start the home screen again.
        handler.removeCallbacks(countdownTask);
    }
}
