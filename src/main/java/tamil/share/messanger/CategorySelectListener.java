/*
 * Click handler for the post category dialog. It turns the checked boxes into a comma-delimited
 * index list on Post_Chat.messageCategory. When at least one box is checked, it starts
 * SendPostTask and closes the dialog. When none is checked, it shows a toast and leaves the dialog
 * open.
 */
package tamil.share.messanger;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class CategorySelectListener implements View.OnClickListener {

    final Post_Chat chat;
    final CheckBox[] checkBoxes;
    final Dialog dialog;

    CategorySelectListener(Post_Chat caller, CheckBox[] boxes, Dialog dlg) {
        chat = caller;
        checkBoxes = boxes;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        try {
            // The index of each checked box is appended after a comma. For example, if boxes 1 and
            // 3 are checked, messageCategory goes from "" to ",1" to ",1,3", and the trailing
            // comma added below makes it ",1,3,".
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    if (chat.messageCategory.length() == 0)
                        chat.messageCategory = "," + i;
                    else
                        chat.messageCategory = chat.messageCategory + "," + i;
                }
            }

            if (chat.messageCategory.length() == 0) {
                Toast.makeText(chat, "Select atleast any one...", Toast.LENGTH_LONG).show();
            } else {
                chat.messageCategory = chat.messageCategory + ",";
                Log.d("TEST", "" + chat.messageCategory);

                SendPostTask task =
                        new SendPostTask(chat);
                // The dialog is dismissed only after the upload task has been queued, so the user
                // cannot pick again while the post is being sent.
                task.execute("");

                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
