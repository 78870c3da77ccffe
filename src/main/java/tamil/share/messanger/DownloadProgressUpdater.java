/*
 * Reads the bytes-downloaded and total-size columns for the item's download and sets the progress
 * bar to the percentage. DownloadPoller posts it through its handler.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

class DownloadProgressUpdater implements Runnable {
    final DownloadPoller owner;

    DownloadProgressUpdater(DownloadPoller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(owner.activity.item.downloadId);
        Cursor c = Full_View.downloadManager.query(q);
        if( c.moveToFirst() ) {
            int totalIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            long totalSize = c.getInt(totalIndex);
            long downSize = c.getInt(downIndex);

            Log.d("TEST", "size - "+totalSize+" - down - "+downSize);

            int progress = 0;
            // The total is -1 while the size is unknown, so the bar stays at 0. Otherwise it is an
            // integer percent, e.g. 2500 of 10000 bytes gives 25.
            if (totalSize != -1)
                progress = (int) (downSize * 100 / totalSize);

            owner.activity.imageProgress.setProgress(progress);

            Log.d("TEST", "inside "+progress);
        }
        c.close();

    }
}
