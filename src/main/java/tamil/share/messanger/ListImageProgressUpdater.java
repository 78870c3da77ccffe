/*
 * Runnable posted to the UI thread by DownloadMonitorThread, whose adapter and position fields
 * pick the ShareItem whose download is polled. Each run queries PostAdapter's static
 * DownloadManager by that item's downloadId and sets the whole percentage on the row's progress
 * bar.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * Does the same percentage update as ListProgressUpdater, but reaches the item through a
 * DownloadMonitorThread. It is posted once per poll.
 */
class ListImageProgressUpdater implements Runnable
  {
    final DownloadMonitorThread monitor;

     ListImageProgressUpdater(DownloadMonitorThread monitorThread)
    {
      this.monitor = monitorThread;
    }

    public void run()
    {
      DownloadManager.Query query = new DownloadManager.Query();
      // position is looked up when the runnable runs, not when it is posted, so the adapter's list
      // must still hold the item at that index.
      query.setFilterById(monitor.adapter.items.get(monitor.position).downloadId);
      Cursor cursor = PostAdapter.downloadManager.query(query);
      // An empty cursor leaves the bar unchanged.
      if(cursor.moveToFirst())
      {
        int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int downloadedColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        long totalSize = cursor.getInt(totalColumn);
        long downloaded = cursor.getInt(downloadedColumn);
        Log.d("TEST", "size - " + totalSize + " - down - " + downloaded);
        int progress = 0;
        // total_size is -1 until the size is known, and the bar shows 0 until then.
        if(totalSize != -1)
        {
          // Scale before dividing. For example, 300 of 1200 bytes gives 30000 / 1200 = 25.
          progress = (int)(downloaded * 100 / totalSize);
        }

        // The monitor thread clears progressBar when the download ends, maybe before this runs.
        ProgressBar bar = monitor.adapter.items.get(monitor.position).progressBar;
        if (bar != null)
          bar.setProgress(progress);
        Log.d("TEST", "inside " + progress);
      }
      // Closed whether or not a row was found.
      cursor.close();

    }
  }
