package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

 /**
  * Starts the image download on the full view. The name baseName + "." + imageExtension is used
  * both in the server URL and for the file under the public Pictures directory, in the app's
  * pictures subfolder.
  */
 class FullViewImageClickListener implements View.OnClickListener
 {
    final Full_View view;

     FullViewImageClickListener(Full_View fullView)
    {
      super();
      this.view = fullView;
    }

    public void onClick(android.view.View clicked)
    {
      this.view.downloadImageView.setVisibility(View.GONE);
      this.view.imageProgress.setVisibility(View.VISIBLE);
      String url = "http://media.example/Apps/Tamil_ShareAll/image/" + this.view.item.baseName + "."+ this.view.item.imageExtension;
      android.net.Uri uri = Uri.parse(url);
      android.app.DownloadManager.Request request = new DownloadManager.Request(uri);
      String fileName = this.view.item.baseName + "."+this.view.item.imageExtension;
      String directory = Environment.DIRECTORY_PICTURES;
      StringBuilder subPath = new StringBuilder().append(AppStorage.getPicturesDirectory());
      fileName = subPath.append(fileName).toString();
      request.setDestinationInExternalPublicDir(directory, fileName);
      request.setMimeType("image/*");
      // The poll loop reads this id, so it is stored on the item before startImageDownloadPoll
      // runs.
      this.view.item.downloadId = Full_View.downloadManager.enqueue(request);
      Log.d("TEST", "REF " + this.view.item.downloadId);
      this.view.startImageDownloadPoll();
    }
  }
