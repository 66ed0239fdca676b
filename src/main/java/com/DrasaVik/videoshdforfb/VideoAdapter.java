/*
 * Feeds a RecyclerView with media items. Rows tagged "ads" become a native-ad banner holder, and
 * all others a thumbnail tile with a play or audio icon and an mm:ss duration. Tapping a tile
 * opens a popup menu. Play starts CustomVideoPlayerActivity with the path, share opens
 * ShareDialog, and delete shows a confirmation whose Yes button hands off to DeleteClickListener.
 * DeleteClickListener calls removeItem back, which mutates the held list and redraws every row.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ShareDialog;

import com.bumptech.glide.Glide;
import com.videodownloader.forface.messenger.lite.R;

import data.local.model.MediaItem;

import java.util.ArrayList;

import elvolio.fbdlite.utifbdler.widget.medium.NativeAdsLayout;

/**
 * Shares its list with its activity (HomeActivity or VideoFolder); when any media exists,
 * position 0 is the ad row tagged "ads".
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<MediaItem> videos;
    Context context;
    /**
     * Activity used to start screens, build the confirmation dialog and receive
     * DeleteClickListener's callbacks.
     */
    BaseActivity folder;

    public VideoAdapter(Context context, ArrayList<MediaItem> videos, BaseActivity resultActivity) {
        this.videos = videos;
        this.context = context;
        folder = resultActivity;
    }

    /**
     * Takes milliseconds and drops hours. For example, 3725000 ms is 3725 s; minutes are 62 % 60 =
     * 2 and seconds 5, giving "02:05". Each part is zero-padded to two digits.
     */
    private String formatDuration(long duration) {
        duration = duration / 1000;
        long minutes = duration / 60 % 60;
        long seconds = duration % 60;
        String sec = (seconds < 10 ? "0" + seconds : "" + seconds);
        String min = (minutes < 10 ? "0" + minutes : "" + minutes);
        return min + ":" + sec;
    }

    public int getItemViewType(int position) {
        // Type 2 is the ad row and 0 every media row. Every item's tag must be non-null, because
        // equals is called on it.
        return videos.get(position).getTag().equals("ads") ? 2 : 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
                return new VideoViewHolder(itemView);
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_banner_item, parent, false);
                return new AdViewHolder(itemView);
            // Unknown types fall back to the media layout, the same as type 0.
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
                return new VideoViewHolder(itemView);
        }
    }

    /**
     * The position is the one captured at bind time and is read from videos only when a menu item
     * is clicked. removeItem calls notifyDataSetChanged, so rows rebind with fresh positions.
     */
    public void showPopupMenu(final int position, View view) {
        // The popup is anchored to the tapped row's view but built on the application context.
        PopupMenu popup = new PopupMenu(folder.getApplicationContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Intent share;
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.delete:
                        MediaItem video = videos.get(position);
                        // Delete goes through confirmDelete, so nothing is removed until the user
                        // says yes.
                        confirmDelete(video, position);
                        break;
                    case R.id.play:
                        intent = new Intent(context, CustomVideoPlayerActivity.class);
                        // The path travels in the "video" extra, the same key
                        // VideoControllerActivity reads.
                        intent.putExtra("video", videos.get(position).getPath());
                        folder.startActivity(intent);
                        break;
                    case R.id.share:
                        share = new Intent();
                        share.setAction(Intent.ACTION_SEND);

                        String videoPath = videos.get(position).getPath();
                        // Audio items are shared as ShareType.AUDIO and every other media type as
                        // VIDEO.
                        new ShareDialog(folder, videos.get(position).getMediaType() == MediaItem.MediaType.AUDIO
                                ? ShareDialog.ShareType.AUDIO : ShareDialog.ShareType.VIDEO, videoPath).show();
                        break;
                }
                // Returning false marks the click as not consumed.
                return false;
            }
        });
        popup.show();
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad rows are not touched here; their banner is loaded once, when AdViewHolder is created.
        if (holder instanceof VideoViewHolder) {
            Glide.with(context)
                    .load("file://" + videos.get(position).getThumbnailPath()).skipMemoryCache(false)
                    .into(((VideoViewHolder) holder).thumbnail);

            if (videos.get(position).getMediaType() == MediaItem.MediaType.AUDIO) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_audiobook_white_36dp);
                ((VideoViewHolder) holder).playIcon.setImageDrawable(drawable);
            } else {
                ((VideoViewHolder) holder).playIcon.setImageResource(R.drawable.ic_media_play);
            }

            // Duration is a string of milliseconds. An empty string clears the label, and a
            // non-empty one must parse as a long.
            if (videos.get(position).getDuration().length() > 0) {
                String time = formatDuration(Long.parseLong(videos.get(position).getDuration()));
                ((VideoViewHolder) holder).timeText.setText(time);
            } else {
                ((VideoViewHolder) holder).timeText.setText("");
            }

            ((VideoViewHolder) holder).itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((VideoViewHolder) holder).itemLayout.setAlpha(0.0f);
            ((VideoViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The layer was made white at alpha 0, so it is invisible but still receives
                    // taps. As a result, the whole tile opens the menu for this bound position.
                    showPopupMenu(position, ((VideoViewHolder) holder).itemView);
                }
            });
        }
    }

    /**
     * The dialog is built for any item, but builder.show() is called only for a non-null one;
     * DeleteClickListener performs the deletion.
     */
    public void confirmDelete(MediaItem video, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(folder);
        builder.setMessage(folder.getResources().getString(R.string.delet1));
        // Yes hands the item and this adapter to DeleteClickListener, which calls removeItem only
        // after the file is actually gone. No cancels through CancelClickListener.
        builder.setPositiveButton(folder.getString(R.string.confirm_yes), new DeleteClickListener(folder, video, this));
        builder.setNegativeButton(folder.getString(R.string.confirm_no), new CancelClickListener(folder));
        if (video != null) {
            builder.show();
        }
    }

    public void removeItem(MediaItem item) {
        // ArrayList.remove(Object) drops only the first element equal to item. If none matches,
        // the list is unchanged but every row is still refreshed.
        videos.remove(item);
        // A full refresh rebinds every row, which also renews the positions captured by the click
        // listeners.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Counts the ad row too, so three media report four items.
        return videos.size();
    }

    /**
     * Caches the tile's views by id so onBindViewHolder does not look them up on each bind.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        public ImageView playIcon;
        public ImageView thumbnail;
        TextView timeText;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_select);
            playIcon = (ImageView) view.findViewById(R.id.playIcon);
            timeText = (TextView) view.findViewById(R.id.textTime);
        }
    }

    /**
     * Non-static inner holder. The banner starts loading in the constructor, so each newly created
     * ad holder issues one load, and rebinding a recycled one does not load again.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NativeAdsLayout nativeAdsLayout;

        public AdViewHolder(View view) {
            super(view);
            nativeAdsLayout = (NativeAdsLayout) view.findViewById(R.id.myNativeAdsLayoutBanner);
            nativeAdsLayout.load();
        }

        public void onClick(View v) {
        }
    }
}
