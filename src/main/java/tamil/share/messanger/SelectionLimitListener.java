/*
 * Limits how many category boxes can be checked at once by keeping a running count in
 * Post_Chat.checkedCount. When a check would raise the count to 5, the check is undone and a toast
 * asks for no more than 4.
 */
package tamil.share.messanger;

import android.widget.CompoundButton;
import android.widget.Toast;

class SelectionLimitListener implements CompoundButton.OnCheckedChangeListener {

    final Post_Chat chat;

    SelectionLimitListener(Post_Chat caller) {
        chat = caller;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            chat.checkedCount--;
        } else {
            // The count goes up before the limit is tested, so a count of 5 means this tap was the
            // fifth check.
            chat.checkedCount++;
            if (chat.checkedCount == 5) {
                chat.checkedCount--;
                buttonView.setChecked(false);
                Toast.makeText(chat, "Select only 4 ", Toast.LENGTH_LONG).show();
            }
        }
    }
}
