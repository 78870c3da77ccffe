/*
 * Polls one list item's download on a background thread for as long as it stays active. After each
 * three-second wait it posts a ListImageProgressUpdater to the UI handler so the row's bar can
 * advance. Both the loop and the final cleanup stop once the hosting activity is finishing or
 * destroyed. When the download ends normally, it resets the item's download id in memory and in
 * saved preferences, drops the item's progress bar reference, and asks the adapter to redraw on
 * the UI thread.
 */
package tamil.share.messanger;

import android.os.Handler;
import android.util.Log;

 class DownloadMonitorThread implements Runnable {
    final PostAdapter adapter;
    final Handler handler;
    /**
     * Index into adapter.items that is re-read on every loop pass, so the item must stay at this
     * index while polling runs.
     */
    final int position;

    DownloadMonitorThread(PostAdapter adapter, int itemPosition, Handler uiHandler) {
        this.adapter = adapter;
        this.position = itemPosition;
        this.handler = uiHandler;
    }

    public void run() {
        // Poll every few seconds while the download is still running
        while (AppStorage.isDownloadActive(adapter.items.get(position).downloadId, adapter.context)) {
            if (adapter.activity != null && (adapter.activity.isDestroyed() || adapter.activity.isFinishing())) {
                Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                return;
            } else {
                Log.d("TEST", "inside top");

                try {
                    // An interrupt is only logged, and the loop goes on to the next status check,
                    // so interrupting does not end the poll.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.post(new ListImageProgressUpdater(this));
            }
        }
        if (adapter.activity != null && (adapter.activity.isDestroyed() || adapter.activity.isFinishing())) {
            Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
        } else {
            // The id, the preference and the bar are reset before the redraw is queued, so the
            // redraw below already sees the reset id and the null bar.
            adapter.items.get(position).downloadId = -1;
            AppStorage.savePreference(adapter.items.get(position).baseName + " DOWNLOAD ID", "-1", adapter.context);
            adapter.items.get(position).progressBar = null;
            adapter.activity.runOnUiThread(new ListNotifyRunnable(this));

        }


    }
}
