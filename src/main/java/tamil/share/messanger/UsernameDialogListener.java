/*
 * Stores the name typed in a dialog under two preference keys. One holds the raw text, and the
 * other a "64_"-prefixed Base64 form of its UTF-8 bytes.
 */
package tamil.share.messanger;

import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;

class UsernameDialogListener implements DialogInterface.OnClickListener {

    final Post_Chat chat;
    final EditText nameInput;

    UsernameDialogListener(Post_Chat caller, EditText input) {
        chat = caller;
        nameInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String originalName = nameInput.getText().toString();
        AppStorage.savePreference("USER_NAME_ORG", originalName, chat);

        String encodedName = originalName;
        try {
            // Base64.DEFAULT adds line breaks and a trailing newline. For example, "abc" is stored
            // as "64_YWJj" followed by a newline.
            encodedName = "64_" +
                    Base64.encodeToString(originalName.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception ex) {
        }

        // If encoding throws, encodedName is still the raw name with no "64_" prefix, and that
        // value is saved here.
        AppStorage.savePreference("USER_NAME", encodedName, chat);
    }
}
