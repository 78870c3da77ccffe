/*
 * Watches one DownloadManager download for a Full_View. Every three seconds it posts a
 * DownloadProgressUpdater through the handler. When the download stops being active, it resets the
 * item's download id and posts a CompletionNotifier to the UI thread. Because it sleeps, it blocks
 * whichever thread runs it.
 */
package tamil.share.messanger;

import android.os.Handler;
import android.util.Log;

class DownloadPoller implements Runnable {
    final Full_View activity;
    final Handler handler;

    DownloadPoller(Full_View activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // DOWNLOADING
        while( AppStorage.isDownloadActive(activity.item.downloadId, activity) ) {
            if( activity != null ) {
                // Stops without resetting the id or notifying when the screen is closing, so no UI
                // work targets a finished activity.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                    return;
                }
            }
            Log.d("TEST", "inside top");
            try {
                Thread.sleep(3000);
            }catch(InterruptedException e) {
                e.printStackTrace();
            }
            handler.post(new DownloadProgressUpdater(this));
        }

        if( activity != null ) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                return;
            }
        }

        // -1 marks "no download in flight", both in memory and under the "<id> DOWNLOAD ID"
        // preference that PostAdapter reads.
        activity.item.downloadId = -1;
        AppStorage.savePreference(activity.item.id+" DOWNLOAD ID", "-1", activity);

        activity.runOnUiThread(new CompletionNotifier(this));

    }
}
