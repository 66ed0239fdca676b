/*
 * Screen that shows a game list and opens the chosen game, with interstitial ads requested around
 * navigation. Tapping a game requests an interstitial. The game screen is opened only from the ad
 * callback, and the item's URL, title, rotate value and icon URL go with it as extras. Leaving
 * through the system back key or the on-screen back button takes the same path, which requests an
 * ad for non-premium users before closing.
 */
package com.DrasaVik.videoshdforfb.Game;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import app.ads2.AdsApplication;
import elvolio.fbdlite.utifbdler.screen.BaseScreen;
import com.DrasaVik.Game.PlayGameActivity;
import elvolio.fbdlite.utifbdler.widget.more.GameListLayout;
import com.DrasaVik.Game.GameItem;

public class AllGameActivity extends BaseScreen implements View.OnClickListener {
    private GameListLayout gameListLayout;
    ImageButton backButton;


    @Override
    public void onBackPressed() {
        // Users whose "PremiumAccount" flag is unset or false (the default) get an interstitial
        // request. super.onBackPressed below runs at once either way, without waiting for the ad
        // result.
        if(!(Boolean) Prefs.get("PremiumAccount", false))
            adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                @Override
                public void onAdResult(boolean shown) {

                }
            });
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button goes through onBackPressed, so it gets the same premium check and ad
        // request as the system back key.
        if(id == R.id.imageButtonBack)
        {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_game);

        backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);
        gameListLayout = findViewById(R.id.myGameListLayout);
        gameListLayout.setOnGameClickListener(new GameListLayout.OnGameClickListener() {
            @Override
            public void onGameClick(final GameItem gameItem) {
                // The game opens inside the ad callback whatever the shown flag is, so it starts
                // after the ad ends or fails to show.
                adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                    @Override
                    public void onAdResult(boolean shown) {
                        openGamePlay(gameItem);
                    }
                });
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the tapped item's fields to PlayGameActivity as extras under these keys.
     */
    private void openGamePlay(GameItem gameItem) {
        Intent intent = new Intent(this, PlayGameActivity.class);
        intent.putExtra("url_home", gameItem.getUrl());
        intent.putExtra("title", gameItem.getTitle());
        intent.putExtra("rotate", gameItem.getRotate());
        intent.putExtra("icon", gameItem.getIconUrl());
        startActivity(intent);
    }
}
