/*
 * Starts a video download when the play button of a row is tapped. The request goes to the shared
 * DownloadManager. The id it returns is stored on the row's ShareItem, and the row is handed to
 * PostAdapter.monitorVideoProgress, which saves the id and starts the progress poller.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

class VideoDownloadClickListener implements View.OnClickListener {

    final PostAdapter adapter;
    final ViewHolder holder;
    final int position;

    VideoDownloadClickListener(PostAdapter caller, ViewHolder row, int pos) {
        adapter = caller;
        holder = row;
        position = pos;
    }

    @Override
    public void onClick(View v) {

        // The controls are switched before the request is queued, so the row shows progress right
        // away.
        holder.playImage.setVisibility(View.GONE);
        holder.videoProgress.setVisibility(View.VISIBLE);

        String url = "http://content.example/Apps/Tamil_ShareAll/video/" + adapter.items.get(position).id +
                "." + adapter.items.get(position).videoExtension;

        Uri downloadUrl = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUrl);

        // The file is saved as "<id>.<ext>" under AppStorage.getVideoDirectory() in the public
        // Movies folder. This is the name bindVideoRow checks later with hasVideo.
        String fileName = adapter.items.get(position).id + "." + adapter.items.get(position).videoExtension;

        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_MOVIES,
                AppStorage.getVideoDirectory() + fileName
        );

        request.setMimeType("video/*");

        // enqueue returns a positive id. It must be set before monitorVideoProgress runs, because
        // that method saves the id to preferences and the poller reads it from the item.
        adapter.items.get(position).downloadId = PostAdapter.downloadManager.enqueue(request);

        Log.d("TEST", "REF " + adapter.items.get(position).downloadId);

            /* check if this row is already passed to monitor thread
               if yes update the progressbar to latest adapter copy,
               else spawn a new thread */
        adapter.monitorVideoProgress(holder, position);
    }
}
