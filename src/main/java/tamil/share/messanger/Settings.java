/*
 * Settings screen with two handlers that each build a category picker dialog. The dialog has one
 * checkbox per CATEGORIES entry, two per table row, pre-checked from the saved category string.
 * One dialog picks notification categories and the other picks displayed categories. They differ
 * only in the heading and in the listener that receives the checkbox array and dialog when the
 * save area is tapped. Both read the same "GETSCREEN_MESSAGE_CATEGORY" value to pre-check their
 * boxes.
 */
package tamil.share.messanger;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Settings  extends AppCompatActivity {
    /**
     * Builds the picker for notification categories and hands saving to
     * NotificationToggleListener.
     */
    public  void notification_Message_category(View view){

        final Dialog dialog = new Dialog(Settings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_category);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height

        TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.table_message_category);

        final CheckBox[] checkboxes = new CheckBox[AppStorage.CATEGORIES.length];
        // Saved selections are indexes wrapped in commas, so ",3," matches index 3 but not 13. For
        // example, ",0,3," checks the first and fourth boxes, and an empty string checks none.
        String str = AppStorage.getSavedCategories(Settings.this);

        // i advances twice per pass, once in the body and once in the loop header, so each row
        // holds boxes i and i+1. The 20 categories give 10 rows. With an odd count, the bounds
        // check leaves the last row with a single box.
        for( int i=0; i<AppStorage.CATEGORIES.length; i++ ) {
            TableRow row = new TableRow(this);
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp1);
            row.setGravity(Gravity.CENTER);

            checkboxes[i] = new CheckBox(this);
            if( str.contains(","+i+",") )
                checkboxes[i].setChecked(true);
            checkboxes[i].setText(AppStorage.CATEGORIES[i]);
            row.addView(checkboxes[i]);
            i++;
            if( i<AppStorage.CATEGORIES.length ) {
                checkboxes[i] = new CheckBox(this);
                if( str.contains(","+i+",") )
                    checkboxes[i].setChecked(true);
                checkboxes[i].setText(AppStorage.CATEGORIES[i]);
                row.addView(checkboxes[i]);
            }
            tableLayout.addView(row);
        }

        TextView buttonText = (TextView)dialog.findViewById(R.id.butname);
        buttonText.setText("Save Category");

        TextView headingText = (TextView)dialog.findViewById(R.id.heading);
        headingText.setText("Select Category you Want to Notify");

        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.send_chat_after_select_category);
        // The listener receives the checkbox array, whose indexes match CATEGORIES, together with
        // the dialog that shows it.
        layout.setOnClickListener(new NotificationToggleListener(Settings.this, checkboxes, dialog));

        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }


    /**
     * Same dialog as notification_Message_category, but headed for displayed categories and saved
     * through SettingsSaveListener.
     */
    public  void show_Message_category(View view){

        final Dialog dialog = new Dialog(Settings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_category);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height

        TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.table_message_category);

        final CheckBox[] checkboxes = new CheckBox[AppStorage.CATEGORIES.length];

        String str = AppStorage.getSavedCategories(Settings.this);
        // Same two-per-row layout and comma-wrapped index matching as in
        // notification_Message_category.
        for( int i=0; i<AppStorage.CATEGORIES.length; i++ ) {
            TableRow row = new TableRow(this);
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp1);
            row.setGravity(Gravity.CENTER);

            checkboxes[i] = new CheckBox(this);
            if( str.contains(","+i+",") )
                checkboxes[i].setChecked(true);
            checkboxes[i].setText(AppStorage.CATEGORIES[i]);
            row.addView(checkboxes[i]);
            i++;
            if( i<AppStorage.CATEGORIES.length ) {
                checkboxes[i] = new CheckBox(this);
                if( str.contains(","+i+",") )
                    checkboxes[i].setChecked(true);
                checkboxes[i].setText(AppStorage.CATEGORIES[i]);
                row.addView(checkboxes[i]);
            }
            tableLayout.addView(row);
        }

        TextView buttonText = (TextView)dialog.findViewById(R.id.butname);
        buttonText.setText("Save Category");

        TextView headingText = (TextView)dialog.findViewById(R.id.heading);
        headingText.setText("Select Category you Want to display");

        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.send_chat_after_select_category);
        layout.setOnClickListener(new SettingsSaveListener(Settings.this, checkboxes, dialog));

        dialog.show();

    }
}
