/*
 * Video counterpart of the image click listener. On a tap it hides the video download icon, shows
 * the video progress indicator, and enqueues a system download of the item's video, built from its
 * base name and video extension. The returned id replaces item.downloadId, and
 * startVideoDownloadPoll then begins tracking it.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

 class FullViewVideoClickListener implements View.OnClickListener
 {
    final Full_View view;

     FullViewVideoClickListener(Full_View fullView)
    {
      this.view = fullView;
    }

    public void onClick(View clicked)
    {
      this.view.downloadVideoView.setVisibility(View.GONE);
      this.view.videoProgress.setVisibility(View.VISIBLE);
      String url = "http://media.example/Apps/Tamil_ShareAll/video/" + this.view.item.baseName + "."+ this.view.item.videoExtension;
      Uri uri = Uri.parse(url);
      DownloadManager.Request request = new DownloadManager.Request(uri);
      String fileName = this.view.item.baseName + "."+this.view.item.videoExtension;
      // Saved under the public Movies directory, in the subpath from getVideoDirectory plus the
      // file name.
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, AppStorage.getVideoDirectory() + fileName);
      request.setMimeType("video/*");
      this.view.item.downloadId = Full_View.downloadManager.enqueue(request);
      Log.d("TEST", "REF " + this.view.item.downloadId);
      this.view.startVideoDownloadPoll();
    }
  }
