/*
 * Handles a confirmed delete from VideoAdapter. It deletes the file at the item's path and asks
 * the media scanner to rescan that path. On success it removes the item through the adapter and
 * refreshes VideoFolder's empty text. A toast reports the outcome either way.
 */
package com.DrasaVik.videoshdforfb;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import data.local.model.MediaItem;

import java.io.File;

/**
 * Deletes the media file on confirm and removes it from the list's adapter only if deletion
 * succeeded.
 */
public class DeleteClickListener implements DialogInterface.OnClickListener {
    final BaseActivity folder;
    final MediaItem video;
    final VideoAdapter adapter;

    DeleteClickListener(BaseActivity folder, MediaItem video, VideoAdapter adapter) {
        this.folder = folder;
        this.video = video;
        this.adapter = adapter;
    }

    public Boolean deleteFile(String deletePath) {
        File deleteFile = new File(deletePath);
        // A missing file returns false without any broadcast, so the item stays listed and the
        // failure toast appears.
        if (deleteFile.exists()) {
            // The second argument false grants write permission to everyone, not just the owner,
            // before the delete attempt. The scan broadcast is sent whether or not the delete
            // succeeded.
            deleteFile.setWritable(true, false);
            Boolean isDeleted = deleteFile.delete();
            // let the media store drop the removed file
            folder.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deleteFile)));
            return isDeleted;
        }
        return false;
    }

    public void onClick(DialogInterface dialog, int which) {
        boolean deleted = deleteFile(video.getPath());
        // Takes the text after the last '/', so "/storage/Videos/clip.mp4" gives "clip.mp4". With
        // no '/', the whole path is used.
        String name = video.getPath().substring(video.getPath().lastIndexOf("/") + 1);
        if (deleted) {
            adapter.removeItem(video);
            if (folder instanceof VideoFolder) {
                ((VideoFolder) folder).updateEmptyView();
            }
            Toast.makeText(folder, "Deleted: " + name, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(folder, "Cannot delete file: " + name, Toast.LENGTH_SHORT).show();
        }
    }
}
