/*
 * Click handler for the notification settings dialog. It builds a comma-delimited list of checked
 * box indexes, saves it with AppStorage.storeCategory and closes the dialog. Unlike the post
 * category dialog, it also saves when nothing is checked.
 */
package tamil.share.messanger;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class NotificationToggleListener implements View.OnClickListener {

    final Settings settings;
    final CheckBox[] checkBoxes;
    final Dialog dialog;

    NotificationToggleListener(Settings caller, CheckBox[] boxes, Dialog dlg) {
        settings = caller;
        checkBoxes = boxes;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        try {
            String output = "";
            // Indexes are joined with commas. For example, boxes 0 and 2 give ",0,2", and then
            // ",0,2," once the closing comma is added.
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    if (output.length() == 0)
                        output = "," + i;
                    else
                        output = output + "," + i;
                }
            }

            // With no box checked, the empty string is still saved below and the toast reports
            // notifications as off.
            if (output.length() == 0) {
                Toast.makeText(settings, "Notification Disabled...", Toast.LENGTH_LONG).show();
            } else {
                output = output + ",";
            }

            Log.d("TEST", "" + output);
            AppStorage.storeCategory(output, settings);
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
