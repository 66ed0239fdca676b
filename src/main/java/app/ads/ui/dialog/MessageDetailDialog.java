/*
 * Shows one MessageData as an alert dialog hosted in a DialogFragment. newInstance stores the
 * message in the fragment arguments, onCreateDialog reads it back from there, and
 * setOnActionListener supplies the callback for the action button.
 */
package app.ads.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.videodownloader.forface.messenger.lite.R;

import app.ads.data.model.MessageData;

/**
 * Title and content of one message, with an action button and a close button.
 */
public class MessageDetailDialog extends DialogFragment {

    public interface OnActionListener {
        void onAction(MessageData messageData);
    }

    /**
     * A plain field, not kept in the arguments, so a fragment that the system recreates has no
     * listener until the owner sets it again.
     */
    private OnActionListener onActionListener;

    /**
     * The message travels in the arguments under "MessageData".
     */
    public static MessageDetailDialog newInstance(MessageData messageData) {
        MessageDetailDialog dialog = new MessageDetailDialog();
        Bundle args = new Bundle();
        // Arguments survive the fragment being recreated, which is why the message goes here
        // rather than into a field.
        args.putParcelable("MessageData", messageData);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without newInstance.
        final MessageData messageData = requireArguments().getParcelable("MessageData");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(messageData.getTitle());
        builder.setMessage(messageData.getContent());
        builder.setPositiveButton(getString(R.string.message_action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener, the action button only closes the dialog, like the close
                // button.
                if (onActionListener != null) {
                    onActionListener.onAction(messageData);
                }
            }
        });
        // With a null listener, the button only closes the dialog.
        builder.setNegativeButton(getString(R.string.message_close), null);
        return builder.create();
    }
}
