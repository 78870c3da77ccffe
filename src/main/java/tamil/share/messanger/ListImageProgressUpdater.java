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
      super();
      this.monitor = monitorThread;
    }

    public void run()
    {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(monitor.adapter.items.get(monitor.position).downloadId);
      Cursor cursor = tamil.share.messanger.PostAdapter.downloadManager.query(query);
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
        // total_size is -1 until the size is known, and the bar shows 0 until then.
        if(totalSize != -1)
        {
          // Scale before dividing. For example, 300 of 1200 bytes gives 30000 / 1200 = 25.
          long scaled = downloaded * 100;
          int percent = (int)(scaled / totalSize);
          progress = percent;
        }

        // The monitor thread clears progressBar when the download ends, maybe before this runs.
        ProgressBar bar = monitor.adapter.items.get(monitor.position).progressBar;
        if (bar != null)
          bar.setProgress(progress);
        Log.d("TEST", "inside " + progress);
      }
      cursor.close();

    }
  }
