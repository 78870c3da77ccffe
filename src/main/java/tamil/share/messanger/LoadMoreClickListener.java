/*
 * Click handler that starts a new LoadMoreTask unless the sent-messages list is showing. It
 * creates a new task on each click because an AsyncTask can be executed only once.
 */
package tamil.share.messanger;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoadMoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.showingSent) {
            LoadMoreTask task = new LoadMoreTask(activity);
            task.execute("");
        }
    }
}
