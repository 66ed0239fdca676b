/*
 * Adapts a list of MessageData to one Section of the sectioned RecyclerView adapter library. The
 * section reports the list size, creates a MessageHolder for each row view, binds each message's
 * fields and passes row taps back by position to the owner's listener. It keeps the caller's list
 * object itself rather than a copy, so the caller changes that list and then refreshes the
 * adapter.
 */
package app.ads.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videodownloader.forface.messenger.lite.R;

import java.util.Date;
import java.util.List;

import app.ads.data.model.MessageData;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * The message list as one section of the sectioned adapter: one row per message with its title,
 * text and read state (unread rows show a dot and a bold title).
 */
public class MessageSection extends Section {

    /**
     * Receives the tapped row's index within this section, the same index the messages list uses.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final boolean showTime;
    private final List<MessageData> messages;
    private final OnItemClickListener listener;

    /**
     * Rows read messages at their position, so a refresh of the adapter shows changes made to
     * the list. With showTime each row also shows when the message came.
     */
    public MessageSection(Context context, boolean showTime, List<MessageData> messages, OnItemClickListener listener) {
        // This layout resource is the row layout the library inflates for each item.
        super(R.layout.message_section);
        this.context = context;
        this.showTime = showTime;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MessageHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageHolder messageHolder = (MessageHolder) holder;
        // The position is relative to this section, so it indexes the messages list directly.
        MessageData messageData = messages.get(position);
        messageHolder.title.setText(messageData.getTitle());
        messageHolder.content.setText(messageData.getContent());
        // Read state drives two cues: a normal or bold title, and the dot. INVISIBLE rather than
        // GONE keeps the dot's space, so read and unread titles line up.
        messageHolder.title.setTypeface(null, messageData.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        messageHolder.unreadDot.setVisibility(messageData.isRead() ? View.INVISIBLE : View.VISIBLE);
        // A time of 0, the default when a message has none, hides the field, and GONE removes its
        // space. The date uses the device's locale date format.
        if (showTime && messageData.getTime() > 0) {
            messageHolder.time.setText(DateFormat.getDateFormat(context).format(new Date(messageData.getTime())));
            messageHolder.time.setVisibility(View.VISIBLE);
        } else {
            messageHolder.time.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, because a recycled holder would otherwise
        // report the row it showed before.
        messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Looks up the four views once per row view, so binding makes no findViewById calls.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;
        final View unreadDot;

        MessageHolder(View view) {
            super(view);
            title = view.findViewById(R.id.messageTitle);
            content = view.findViewById(R.id.messageContent);
            time = view.findViewById(R.id.messageTime);
            unreadDot = view.findViewById(R.id.messageUnreadDot);
        }
    }
}
