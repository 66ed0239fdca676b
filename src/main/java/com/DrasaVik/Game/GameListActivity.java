/*
 * Shows a three-column grid of games fetched in the background and opens the chosen one in
 * PlayGameActivity. onCreate sets up the full-screen layout, toolbar and grid, then loadGames runs
 * GameDataTask on the thread pool. Its callback caches the raw JSON under data_game, and
 * parseGames rebuilds the list from that cached copy. A tap passes the game's URL, title and
 * rotate value as extras. Leaving through the back button or the toolbar arrow first shows an
 * interstitial ad and finishes after the ad reports back.
 */
package com.DrasaVik.Game;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdsApplication;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elvolio.fbdlite.utifbdler.screen.BaseScreen;

public class GameListActivity extends BaseScreen {

    RecyclerView.LayoutManager layoutManager;
    GameAdapter adapter;
    public RecyclerView gameList;
    List<GameItem> games;
    private ProgressBar progressBar;
    /**
     * Sets the title to the game menu string and hides the right-hand button. The back arrow
     * finishes only after the interstitial reports back, whether or not the ad actually showed.
     */
    private void setupToolbar() {
        TextView textView = findViewById(R.id.title);
        ImageView back = findViewById(R.id.img_back);
        ImageView right = findViewById(R.id.btnRight);
        textView.setText(getString(R.string.menu_game));
        textView.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
                    @Override
                    public void onAdResult(boolean isDone) {
                        finish();
                    }
                });
            }
        });
    }

    private void loadGames() {
        String header = (String) Prefs.get("data_game", "");
        new GameDataTask(this, new GameDataTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Parsing before storing means a reply that is not valid JSON never replaces
                    // the cached data_game.
                    JSONObject jsonObject = new JSONObject(result);
                    Prefs.put("data_game", result);
                    // header_game is later sent as the log header on every page load in
                    // PlayGameActivity. A missing data_apps or header_log throws here, so the grid
                    // gets no adapter.
                    Prefs.put("header_game", jsonObject.getJSONObject("data_apps").getString("header_log"));
                    // parseGames reads back the copy just stored, not this local object, so games
                    // always reflects whatever data_game now holds.
                    games = parseGames();
                    adapter = new GameAdapter(GameListActivity.this,games);
                    adapter.setListener(new GameAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {


                            // The position indexes games, the same list handed to the adapter, so
                            // a tapped row and its item match.
                            GameItem item = games.get(position);
                            // Stamps LOCK_TIME with the current time and sets SHOWLOCK to false
                            // before opening the game.
                            Prefs.put("LOCK_TIME",System.currentTimeMillis());
                            Prefs.put("SHOWLOCK",false);
                            Prefs.put("LOCK_TIME",System.currentTimeMillis());
                            if (item != null) {
                                Intent intent = new Intent(GameListActivity.this, PlayGameActivity.class);
                                intent.putExtra("url_home",item.getUrl());
                                intent.putExtra("title",item.getTitle());
                                intent.putExtra("rotate",item.getRotate());
                                startActivity(intent);
                            }
                        }
                    });
                    gameList.setAdapter(adapter);
                }catch (JSONException e){
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
            }
        }, "test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onBackPressed() {
        // Unlike the toolbar arrow, this path updates LOCK_TIME and SHOWLOCK only when the ad
        // reports it completed. The screen finishes in either case.
        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean isDone) {
                if(isDone) {
                    long timestart = System.currentTimeMillis();
                    Prefs.put("SHOWLOCK", false);
                    Prefs.put("LOCK_TIME", System.currentTimeMillis());
                }
                finish();

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        progressBar = this.findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        setupToolbar();
        // Starts with an empty list so games is not null before the fetch replaces it.
        games = new ArrayList<>();
        gameList = findViewById(R.id.game_list);
        // Lays the games out three to a row.
        layoutManager = new GridLayoutManager(this, 3);
        gameList.setLayoutManager(layoutManager);
        loadGames();
    }

    /**
     * Builds items from the cached data_game JSON. It expects a data_apps object holding a
     * list_game array and a header_log string, and it stores header_log again as header_game. Each
     * entry needs title, url_play, icon and an integer rotate. When there is no usable cached
     * data, the parse fails and an empty list is returned.
     */
    public static List<GameItem> parseGames() {

        List<GameItem> gameItems = new ArrayList<>();
        String gameData = (String) Prefs.get("data_game", "");
        try {
            JSONObject jsonObject = (new JSONObject(gameData)).getJSONObject("data_apps");
            if (jsonObject != null) {
                JSONArray games = jsonObject.getJSONArray("list_game");
                String header_log = jsonObject.getString("header_log");
                Prefs.put("header_game", header_log);
                // A missing key throws and skips the rest of the loop, so the catch returns only
                // the items built so far. For example, with three entries where the second lacks
                // rotate, the first is added, the second throws, and a one-item list comes back.
                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = games.getJSONObject(i);
                    if (game != null) {
                        GameItem item = new GameItem();
                        item.setTitle(game.getString("title"));
                        item.setUrl(game.getString("url_play"));
                        item.setIconUrl(game.getString("icon"));
                        item.setRotate(game.getInt("rotate"));
                        gameItems.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameItems;
    }

}
