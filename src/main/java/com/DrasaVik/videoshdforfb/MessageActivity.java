/*
 * Shows the stored messages, kept in PrefStore as one JSON array of MessageData, in a sectioned
 * RecyclerView, and opens each message in a detail dialog. onResume reparses the list every time.
 * If the intent carries a "MessageData" parcelable, onResume opens that message and then clears
 * the intent so it opens only once. Reading one message, or marking all as read, writes the whole
 * list back as JSON. Missing or empty data shows the scan-now layout, whose link opens
 * MainActivity. Leaving the screen requests an interstitial ad and then goes home.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdProviderRegistry;
import app.ads2.AdsApplication;
import app.ads2.PrefStore;
import app.ads2.Toaster;
import app.ads.data.model.MessageData;
import adkit.core.listener.AdLoadListener;
import app.ads.ui.adapter.MessageSection;
import app.ads.ui.dialog.MessageDetailDialog;

import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videodownloader.forface.messenger.lite.R;

import java.util.List;

import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;


public class MessageActivity extends BaseActivity implements MessageSection.OnItemClickListener, View.OnClickListener {

    private Toolbar toolbar;
    ImageView backImage;
    TextView scanNowText;
    private RecyclerView recyclerView;
    private LinearLayout noMessageLayout;
    private ScrollView scanNowLayout;
    NativeAdsLayout nativeAdsLayout;

    /**
     * Null until loadMessages parses a non-empty JSON string. It is the list that click positions
     * and the adapter section refer to.
     */
    private List<MessageData> messages;
    /**
     * Holds at most one section, which is rebuilt on every load.
     */
    protected io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter messageAdapter;
    /**
     * Set once in onCreate; saveMessages calls PrefStore.getInstance again instead of using this
     * field.
     */
    private PrefStore messageStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        messageStore = PrefStore.getInstance(this);

        initViews();

        FlurryAgent.logEvent("MessageActivity_Start");
    }

    private void initViews() {

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        backImage = (ImageView)findViewById(R.id.imageBack);
        backImage.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        noMessageLayout = (LinearLayout)findViewById(R.id.myLayoutNoMessage);
        // Both empty-state layouts start hidden, and loadMessages decides which one to show.
        noMessageLayout.setVisibility(View.GONE);

        scanNowLayout = (ScrollView)findViewById(R.id.myLayoutScanNow);
        scanNowLayout.setVisibility(View.GONE);

        scanNowText = (TextView)findViewById(R.id.tvScanNow);
        TextView messageText = (TextView)findViewById(R.id.tvMessageNow);

        scanNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MessageActivity.this, MainActivity.class);
                startActivity(i);
                // finish removes this screen, so backing out of MainActivity does not return here.
                finish();
            }
        });

        nativeAdsLayout = (NativeAdsLayout)findViewById(R.id.myNativeAdsLayout);
        // The ad block is optional in the layout. It is hidden when the load fails and shown when
        // it succeeds.
        if (nativeAdsLayout != null){
            nativeAdsLayout.setOnLoadedResponse(new AdLoadListener() {
                @Override
                public void onFailed() {
                    nativeAdsLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    nativeAdsLayout.setVisibility(View.VISIBLE);
                }
            });
            nativeAdsLayout.load();
        }


        //Cai dat RecyclerView
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        //tao bo dem Adapter
        messageAdapter = new io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter();
        //Gan bo dem Adapter cho RecyclerView

        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    public void onItemClick(int pos) {
        // pos is used directly as an index into messages, the list the section was built from in
        // loadMessages.
        MessageData messageData = messages.get(pos);
        showMessageDetail(messageData, pos);
    }

    private void loadMessages() {
        Gson gson = new Gson();
        // An empty stored string is treated like an empty list, and the scan-now layout is shown.
        String json = messageStore.getMessages();
        if (!json.isEmpty()) {
            // The anonymous TypeToken subclass keeps List<MessageData> as the target type, which a
            // plain List.class would lose to erasure.
            messages = gson.fromJson(json, new TypeToken<List<MessageData>>(){}.getType());
            // Old sections are removed first so that repeated resumes do not stack duplicate
            // sections.
            messageAdapter.removeAllSections();

            if (messages.size() > 0) {
                MessageSection itemAdapter = new MessageSection(context, true, messages, this);
                messageAdapter.addSection(itemAdapter);

                messageAdapter.notifyDataSetChanged();

                noMessageLayout.setVisibility(View.GONE);
                scanNowLayout.setVisibility(View.GONE);
            } else {
                // noMessageLayout is hidden in every branch, so both empty cases show the scan-now
                // layout.
                noMessageLayout.setVisibility(View.GONE);
                scanNowLayout.setVisibility(View.VISIBLE);
            }
        }else {
            noMessageLayout.setVisibility(View.GONE);
            scanNowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageDetail(MessageData messageData, int pos){
        // Only an unread message triggers a save, so reopening a read message does not rewrite
        // preferences.
        if (!messageData.isRead()) {
            // Only the stored entry at pos is marked; a pos of -1 (not stored) marks nothing.
            if (pos >= 0) {
                messages.get(pos).setRead(true);
                messageAdapter.notifyDataSetChanged();

                // The whole list is stored, so the read flag survives the next loadMessages.
                saveMessages();
            }
        }
        MessageDetailDialog dialog = MessageDetailDialog.newInstance(messageData);
        dialog.setOnActionListener(new MessageDetailDialog.OnActionListener() {
            @Override
            public void onAction(MessageData messageData) {
                String url = messageData.getUrl();
                // Without a non-empty URL, the dialog action does nothing.
                if (url != null && !url.isEmpty()) {
                    AdProviderRegistry.openUrl(MessageActivity.this, url);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "Message_detail");
    }

    private void saveMessages() {
        String json;
        // save messages
        Gson gson = new Gson();
        // Every message, read or not, is serialised into one JSON string that replaces the stored
        // value.
        json = gson.toJson(messages);

        PrefStore.getInstance(context).setMessages(json);
    }


    private void markAllAsRead() {
        // With no loaded list, only the no-message toast is shown.
        if (messages == null || messages.isEmpty()) {
            Toaster.getInstance(this).show(getString(R.string.no_message));
            return;
        }

        boolean changed = false;
        for (int i = 0; i < messages.size(); ++i) {
            if (!messages.get(i).isRead()) {
                messages.get(i).setRead(true);
                changed = true;
            }
        }

        // The redraw and the save happen only when at least one message changed; the confirmation
        // toast shows either way.
        if (changed) {
            messageAdapter.notifyDataSetChanged();
            saveMessages();
        }
        Toaster.getInstance(this).show(getString(R.string.mark_all_message_as_read));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded first so the lookup below searches freshly parsed data.
        loadMessages();

        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        else
            bundle = null;
        if (bundle != null) {
            MessageData item = bundle.getParcelable("MessageData");
            if (item != null) {
                // the stored entry of this message (same time stamp); -1 if it is not stored
                int pos = -1;
                // The loop walks backward, so the last match written is the lowest index. For
                // example, with time stamps 5, 9, 5 at indexes 0 to 2 and an item time of 5, pos
                // ends at 0.
                for (int i = messages == null ? -1 : messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getTime() == item.getTime()) {
                        pos = i;
                    }
                }
                // The parcelled item is the one displayed, but the read flag is written to the
                // stored entry at pos.
                showMessageDetail(item, pos);
            }
            // The intent is replaced with an empty one so this message does not open again on the
            // next resume.
            setIntent(new Intent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: // Activity's back button
                onBackPressed();
                return true;

            case R.id.action_mark:
                markAllAsRead();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The ad callback is empty, and the navigation below runs without waiting for it.
        adsApplication.showInterstitial(new AdsApplication.AdCompletionListener() {
            @Override
            public void onAdResult(boolean success) {

            }
        });

        // This is a one-shot flag: it is cleared here and passed on to HomeActivity as an extra
        // with the same name.
        if ((Boolean) Prefs.get("Message_action_from_message", false)) {
            Prefs.put("Message_action_from_message", false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("Message_action_from_message", true);
            openHome(bundle);
        } else {
            openHome(null);
        }
    }

    private void openHome(Bundle bundle) {
        Intent i = new Intent(this, HomeActivity.class);
        if (bundle != null) {
            i.putExtras(bundle);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
