/*
 * Starts a system DownloadManager download of the full view item's image when the image download
 * control is tapped. It swaps the download icon for a progress indicator and builds the remote
 * path and the local file name from the item's base name and image extension. It then stores the
 * returned download id on the item and starts the view's image download poll.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

 class FullViewImageClickListener implements View.OnClickListener
 {
    final Full_View view;

     FullViewImageClickListener(Full_View fullView)
    {
      this.view = fullView;
    }

    public void onClick(View clicked)
    {
      this.view.downloadImageView.setVisibility(View.GONE);
      this.view.imageProgress.setVisibility(View.VISIBLE);
      String url = "http://media.example/Apps/Tamil_ShareAll/image/" + this.view.item.baseName + "."+ this.view.item.imageExtension;
      Uri uri = Uri.parse(url);
      DownloadManager.Request request = new DownloadManager.Request(uri);
      String fileName = this.view.item.baseName + "."+this.view.item.imageExtension;
      // The file lands in the public Pictures directory, under the subpath from
      // getPicturesDirectory followed by the file name.
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, AppStorage.getPicturesDirectory() + fileName);
      request.setMimeType("image/*");
      // enqueue returns the system's id for this download, and keeping it on the item lets later
      // status queries find it.
      this.view.item.downloadId = Full_View.downloadManager.enqueue(request);
      Log.d("TEST", "REF " + this.view.item.downloadId);
      this.view.startImageDownloadPoll();
    }
  }
