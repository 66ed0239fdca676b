/*
 * Cancels the dialog that owns the pressed button; VideoAdapter uses it for the No choice in its
 * delete confirmation.
 */
package com.DrasaVik.videoshdforfb;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(final BaseActivity videoFolderActivity) {
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
