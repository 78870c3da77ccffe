/*
 * Runs on the UI thread to refresh one list row's progress bar from the DownloadManager record
 * named by the item's download id. It reads the total and downloaded byte counts, turns them into
 * a whole percentage, and sets that on the item's progress bar if one is still attached.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;
import android.widget.ProgressBar;

  class ListProgressUpdater implements Runnable
  {
    final DownloadProgressPoller poller;

     ListProgressUpdater(DownloadProgressPoller poller)
    {
      this.poller = poller;
    }

    public void run()
    {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(this.poller.adapter.items.get(this.poller.position).downloadId);
      Cursor cursor = PostAdapter.downloadManager.query(query);
      // If no record matches the id, the bar is left unchanged.
      if(cursor.moveToFirst())
      {
        int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int downloadedColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        long totalSize = cursor.getInt(totalColumn);
        long downloaded = cursor.getInt(downloadedColumn);
        Log.d("TEST", "size - " + totalSize + " - down - " + downloaded);
        int progress = 0;
        // total_size is -1 while the size is still unknown
        if(totalSize != -1)
        {
          // The percentage is truncated to an integer: 512 of 2048 bytes gives 51200 / 2048 = 25.
          // Multiplying before dividing keeps small fractions from collapsing to zero.
          progress = (int)(downloaded * 100 / totalSize);
        }

        // The poller thread clears progressBar when the download ends, maybe before this runs.
        ProgressBar bar = this.poller.adapter.items.get(this.poller.position).progressBar;
        if (bar != null)
          bar.setProgress(progress);
        Log.d("TEST", "Progress -  " + progress);
      }
      // The cursor is closed whether or not a record was found.
      cursor.close();

    }
  }
