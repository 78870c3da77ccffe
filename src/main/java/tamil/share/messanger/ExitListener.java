/*
 * Dialog button listener that finishes MainActivity, whichever button was pressed.
 */
package tamil.share.messanger;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
