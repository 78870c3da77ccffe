/*
 * Dialog button handler that cancels the dialog and then closes the owning Post_Chat screen.
 */
package tamil.share.messanger;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final Post_Chat chat;

    CancelDialogListener(Post_Chat caller) {
        chat = caller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        chat.finish();
    }
}
