package tamil.share.messanger;

import android.os.Handler;
import android.util.Log;

/**
 * Checks one row's download every 3 seconds on a background thread. View updates go through the
 * handler built on the UI thread.
 */
class DownloadProgressPoller implements Runnable {

    final PostAdapter adapter;
    final int position;
    final Handler handler;

    DownloadProgressPoller(PostAdapter callback, int pos, Handler handle) {
        adapter = callback;
        position = pos;
        handler = handle;
    }

    @Override
    public void run() {
        // loop while download is active
        while (AppStorage.isDownloadActive(adapter.items.get(position).downloadId, adapter.context)) {
            // Exits without cleanup once the activity is gone. The stored id stays, so the next
            // adapter can check it again.
            if (adapter.activity != null)
                if (adapter.activity.isDestroyed() || adapter.activity.isFinishing()) {
                    Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                    return;
                }

            // we are going to update the ui, so handle by handler
            Log.d("TEST", "inside top");

            try {
                // An interrupt is only printed. The loop keeps going until the download stops
                // being active.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            handler.post(new ListProgressUpdater(this));
        }

        if (adapter.activity != null)
            if (adapter.activity.isDestroyed() || adapter.activity.isFinishing()) {
                Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                return;
            }

        // clean up so that we refresh the closed list item
        adapter.items.get(position).downloadId = -1;
        AppStorage.savePreference(adapter.items.get(position).id + " DOWNLOAD ID", "-1", adapter.context);

        // Clearing progressBar lets a later monitor call start a fresh poller for this row.
        adapter.items.get(position).progressBar = null;

        // we are going to update the ui, so handle by handler
        adapter.activity.runOnUiThread(new ListRefresher(this));
    }
}
