/*
 * Runnable posted to the UI thread by FullViewDownloadMonitor, which reaches the Full_View through
 * its view field. Each run queries Full_View's static DownloadManager for the item's downloadId,
 * turns the byte counts of the first row into a whole percentage and sets it on videoProgress.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

 /**
  * Reads the byte counts of the item's download and writes the percentage into the full view's
  * videoProgress bar.
  */
 class FullViewVideoProgressUpdater implements Runnable
 {
    final FullViewDownloadMonitor monitor;

     FullViewVideoProgressUpdater(FullViewDownloadMonitor downloadMonitor)
    {
      this.monitor = downloadMonitor;
    }

    public void run()
    {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(monitor.view.item.downloadId);
      Cursor cursor = Full_View.downloadManager.query(query);
      // No row means DownloadManager has no download with that id, and the bar keeps its last
      // value.
      if(cursor.moveToFirst())
      {
        int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int downloadedColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        long totalSize = cursor.getInt(totalColumn);
        long downloaded = cursor.getInt(downloadedColumn);
        Log.d("TEST", "size - " + totalSize + " - down - " + downloaded);
        int progress = 0;
        // total_size is -1 while the size is unknown, and the bar shows 0 until then.
        if(totalSize != -1)
        {
          // Multiply first. For example, 750 of 3000 bytes gives 75000 / 3000 = 25.
          progress = (int)(downloaded * 100 / totalSize);
        }

        monitor.view.videoProgress.setProgress(progress);
        Log.d("TEST", "inside " + progress);
      }
      // Closed on both paths, because the cursor is opened before the row check.
      cursor.close();


    }
  }
