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

     FullViewVideoProgressUpdater(tamil.share.messanger.FullViewDownloadMonitor downloadMonitor)
    {
      super();
      this.monitor = downloadMonitor;
    }

    public void run()
    {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(monitor.view.item.downloadId);
      Cursor cursor = Full_View.downloadManager.query(query);
      if(cursor.moveToFirst())
      {
        int totalColumn = cursor.getColumnIndex("total_size");
        int downloadedColumn = cursor.getColumnIndex("bytes_so_far");
        String tag = "TEST";
        long totalSize = (long)cursor.getInt(totalColumn);
        StringBuilder message = new StringBuilder().append("size - ").append(totalSize).append(" - down - ");
        long downloaded = (long)cursor.getInt(downloadedColumn);
        String text = message.append(downloaded).toString();
        Log.d(tag, text);
        int progress = 0;
        // total_size is -1 while the size is unknown, and the bar shows 0 until then.
        if(totalSize != -1)
        {
          // Multiply first. For example, 750 of 3000 bytes gives 75000 / 3000 = 25.
          long scaled = downloaded * 100;
          int percent = (int)(scaled / totalSize);
          progress = percent;
        }

            monitor.view.videoProgress.setProgress(progress);
            Log.d("TEST", "inside " + progress);
          }
      cursor.close();


    }
  }
