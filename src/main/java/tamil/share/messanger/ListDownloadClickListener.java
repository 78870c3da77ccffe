/*
 * Handles a tap on a list row's download button. It hides the button, shows the row's progress
 * bar, enqueues a system download of the item's image into the public Pictures directory, and
 * records the returned download id on the item. It then passes the same holder and position to the
 * adapter's monitorImageProgress so that row's progress is tracked.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

 class ListDownloadClickListener implements View.OnClickListener
{
    final PostAdapter adapter;
    final ViewHolder holder;
    /**
     * Position captured when the listener was created; each use re-reads adapter.items at this
     * index, so the item must still be there when the tap arrives.
     */
    final int position;

    ListDownloadClickListener(PostAdapter postAdapter, ViewHolder viewHolder, int itemPosition)
    {
      this.adapter = postAdapter;
      this.holder = viewHolder;
      this.position = itemPosition;
    }

    public void onClick(View clicked)
    {
      holder.downloadButton.setVisibility(View.GONE);
      holder.downloadProgress.setVisibility(View.VISIBLE);
      String url = "http://media.example/Apps/Tamil_ShareAll/image/" + adapter.items.get(position).baseName+ "."+adapter.items.get(position).imageExtension;
      Uri uri = Uri.parse(url);
      DownloadManager.Request request = new DownloadManager.Request(uri);
      String fileName = adapter.items.get(position).baseName + "."+adapter.items.get(position).imageExtension;
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, AppStorage.getPicturesDirectory() + fileName);
      request.setMimeType("image/*");
      // The id is written before monitoring starts, because progress queries such as
      // ListProgressUpdater look the download up by item.downloadId.
      adapter.items.get(position).downloadId = PostAdapter.downloadManager.enqueue(request);
      Log.d("TEST", "REF " + adapter.items.get(position).downloadId);
      adapter.monitorImageProgress(holder, position);
    }
  }
