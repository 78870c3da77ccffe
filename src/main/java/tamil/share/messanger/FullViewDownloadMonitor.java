/*
 * Polls the full-screen view's current item download on a background thread, posting a
 * FullViewVideoProgressUpdater to the UI handler after each three-second wait. It returns early,
 * without cleanup, when the view activity is finishing or destroyed. Once the download is no
 * longer active, it queues loadVideoView on the UI thread and resets the item's download id and
 * its saved preference to -1.
 */
package tamil.share.messanger;

import android.os.Handler;
import android.util.Log;

 class FullViewDownloadMonitor implements Runnable
 {
    final Full_View view;
    final Handler handler;
     FullViewDownloadMonitor(Full_View fullView, Handler uiHandler)
    {
      this.view = fullView;
      this.handler=uiHandler;
    }

    public void run()
    {
        // Poll every few seconds while the download is still running
        while (AppStorage.isDownloadActive(view.item.downloadId, view)) {
            if (view != null && (view.isDestroyed() || view.isFinishing())) {
                Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");
                return;
            }
            Log.d("TEST", "inside Full View");
            try {
                // An interruption is logged and ignored, and the loop keeps polling.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.post(new FullViewVideoProgressUpdater(this));
        }
        if (view != null && (view.isDestroyed() || view.isFinishing())) {
            Log.d("TEST", "THREAD EXITED BECAUSE ACTIVITY EXITED");

        }
        else{
            view.runOnUiThread(new FullViewResetRunnable(this));
            view.item.downloadId=-1;
            AppStorage.savePreference(view.item.baseName + " DOWNLOAD ID", "-1", view);

        }
    }
  }
