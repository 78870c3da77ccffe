/*
 * Save handler for the category settings dialog. It saves the checked box indexes as a
 * comma-delimited list with AppStorage.saveCategory. If nothing is checked, it shows a toast and
 * keeps the dialog open.
 */
package tamil.share.messanger;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class SettingsSaveListener implements View.OnClickListener {

    final Settings settings;
    final CheckBox[] checkBoxes;
    final Dialog dialog;

    SettingsSaveListener(Settings caller, CheckBox[] boxes, Dialog dlg) {
        settings = caller;
        checkBoxes = boxes;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        try {
            String result = "";
            // Boxes 1 and 4 checked give ",1,4", and the closing comma below makes ",1,4,". Each
            // index is wrapped in commas on both sides.
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    if (result.length() == 0)
                        result = "," + i;
                    else
                        result = result + "," + i;
                }
            }

            if (result.length() == 0) {
                Toast.makeText(settings, "Select atleast any one...", Toast.LENGTH_LONG).show();
            } else {
                result = result + ",";

                Log.d("TEST", "" + result);
                // Saving and dismissing happen only when at least one index was found. An empty
                // choice never replaces the stored categories.
                AppStorage.saveCategory(result, settings);
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
