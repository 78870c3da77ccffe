package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

 /**
  * Starts the image download for one list row. The name baseName + "." + imageExtension is used
  * both in the server URL and for the file under the public Pictures directory.
  */
 class ListDownloadClickListener implements View.OnClickListener
{
    final PostAdapter adapter;
    final ViewHolder holder;
    final int position;

    ListDownloadClickListener(tamil.share.messanger.PostAdapter postAdapter, ViewHolder viewHolder, int itemPosition)
    {
      super();
      this.adapter = postAdapter;
      this.holder = viewHolder;
      this.position = itemPosition;
    }

    public void onClick(android.view.View clicked)
    {
      holder.downloadButton.setVisibility(View.GONE);
      holder.downloadProgress.setVisibility(View.VISIBLE);
      String url = "http://media.example/Apps/Tamil_ShareAll/image/" + adapter.items.get(position).baseName+ "."+adapter.items.get(position).imageExtension;
      android.net.Uri uri = Uri.parse(url);
      android.app.DownloadManager.Request request = new DownloadManager.Request(uri);
      String fileName = adapter.items.get(position).baseName + "."+adapter.items.get(position).imageExtension;
      String directory = Environment.DIRECTORY_PICTURES;
      StringBuilder subPath = new StringBuilder().append(AppStorage.getPicturesDirectory());
      fileName = subPath.append(fileName).toString();
      request.setDestinationInExternalPublicDir(directory, fileName);
      request.setMimeType("image/*");
      // The monitor queries the download by this id, so it must be stored on the item before
      // monitorImageProgress starts.
      adapter.items.get(position).downloadId = PostAdapter.downloadManager.enqueue(request);
      Log.d("TEST", "REF " + adapter.items.get(position).downloadId);
      adapter.monitorImageProgress(holder, position);
    }
  }
