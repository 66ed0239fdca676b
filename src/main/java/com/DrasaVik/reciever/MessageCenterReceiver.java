/*
 * Handles a broadcast that carries a MessageData parcelable in a "MessageData" bundle extra. It
 * posts a notification that opens MessageActivity for type 1 and HomeActivity for any other type.
 * It then adds the message to a JSON list in PrefStore, newest first. The receiver re-registers
 * itself through AdProviderRegistry on every broadcast, even one without extras.
 */
package com.DrasaVik.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.DrasaVik.videoshdforfb.MessageActivity;
import com.DrasaVik.videoshdforfb.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ads.data.model.MessageData;
import app.ads.core.notify.MessageNotifier;
import app.ads2.AdProviderRegistry;
import app.ads2.PrefStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageCenterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            final Bundle bundle = intent.getBundleExtra("MessageData");
            MessageData messageData = bundle.getParcelable("MessageData");
            if (messageData != null) {
                if (messageData.getType() == 1) {
                    MessageNotifier.showMessage(context,messageData, MessageActivity.class);
                } else {
                    MessageNotifier.showMessage(context, messageData, HomeActivity.class);
                }


                saveMessage(context, messageData);
            }
        }
        AdProviderRegistry.register(context, MessageCenterReceiver.class);
    }


    private void saveMessage(Context context, MessageData messageData) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<MessageData>>() {
        }.getType();

        List<MessageData> list = new ArrayList<>();
        String messagesStr = PrefStore.getInstance(context).getMessages();
        if (!messagesStr.isEmpty()) {
            // Gson returns null for a stored "null", so the list is reset to a fresh ArrayList in
            // that case.
            list = gson.fromJson(messagesStr, type);
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
            }
        }

        // Trims before adding, so the saved list holds at most 31: for 35 stored entries, indices
        // 34 down to 30 go, leaving 30, and the new message makes 31.
        if (list.size() > 30) {
            for (int i = list.size() - 1; i >= 30; i--) {
                list.remove(i);
            }
        }

        // Both branches put the new message first, so index 0 is always the newest.
        if (!list.isEmpty()) {
            list.add(0, messageData);
        } else {
            list.add(messageData);
        }

        messagesStr = gson.toJson(list);
        PrefStore.getInstance(context).setMessages(messagesStr);
    }
}
