/*
 * List adapter that shows ShareItem posts in rows. Each row carries text, counts, a like marker,
 * and an optional image or video with on-demand download. Each active download's id is saved in
 * preferences under "<item id> DOWNLOAD ID", with "-1" meaning none. When a row is bound, that id
 * is restored if DownloadManager still reports it as active. A single background poller per item
 * tracks progress. A non-null ShareItem.progressBar marks an item that is already being polled.
 * Each rebind points that field at the newly inflated bar.
 */
package tamil.share.messanger;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

    ArrayList<ShareItem> items;
    Activity activity;
    Context context;
    Typeface typeface;
    /**
     * This is static so VideoDownloadClickListener can reach it as PostAdapter.downloadManager. An
     * adapter must be constructed before any download click.
     */
    static DownloadManager downloadManager;

    /**
     * This is static and replaced by each new adapter, so all adapters share the inflater from the
     * most recently built one.
     */
    private static LayoutInflater inflater = null;

    public PostAdapter(MainActivity callback, ArrayList<ShareItem> list) {
        items = list;
        activity = callback;
        context = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font file is loaded from assets once per adapter and applied to the text views of
        // every row.
        typeface = Typeface.createFromAsset(callback.getAssets(), "tamil_font.ttf");
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the ShareItem at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder(this);
        // convertView is ignored, so every call inflates a new row and views are never reused.
        // This is why the monitor methods rebind progressBar on each call.
        View vi = inflater.inflate(R.layout.single_row, null);

        holder.userNameText = (TextView) vi.findViewById(R.id.user_name);
        holder.titleText = (TextView) vi.findViewById(R.id.title);
        holder.descriptionText = (TextView) vi.findViewById(R.id.text);
        holder.categoryText = (TextView) vi.findViewById(R.id.category);
        holder.sharedCountText = (TextView) vi.findViewById(R.id.no_of_shared);
        holder.likeCountText = (TextView) vi.findViewById(R.id.no_of_likes);

        // An empty extension means the post has no media of that kind. A row can show an image
        // block, a video block, both, or neither.
        if (items.get(position).imageExtension.length() > 0) {
            holder.downloadButton = (ImageView) vi.findViewById(R.id.download_imageview);
            holder.downloadProgress = (ProgressBar) vi.findViewById(R.id.download_imageview_progressbar);

            holder.networkImage = (NetworkImageView) vi.findViewById(R.id.image_thumb);
            holder.imageLayout = (RelativeLayout) vi.findViewById(R.id.imageview_layout);

            holder.image = (ImageView) vi.findViewById(R.id.original_image);

            bindImageRow(holder, position);
        }

        if (items.get(position).videoExtension.length() > 0) {
            holder.videoImage = (NetworkImageView) vi.findViewById(R.id.video_thumb);
            holder.videoLayout = (RelativeLayout) vi.findViewById(R.id.videoview_layout);

            holder.playImage = (ImageView) vi.findViewById(R.id.download_view_video);
            holder.videoProgress = (ProgressBar) vi.findViewById(R.id.download_view_progressbar_video);
            bindVideoRow(holder, position);
        }

        // apply font
        holder.userNameText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);
        holder.titleText.setTypeface(typeface);
        holder.categoryText.setTypeface(typeface);

        holder.sharedCountText.setText(items.get(position).sharedCount);
        holder.likeCountText.setText(items.get(position).likeCount);

        // A cached value of "1" turns the heart red. The row layout supplies the image used for
        // any other value.
        String likeCache = AppStorage.getPreference(items.get(position).id + " LIKE", "0", context);
        if (likeCache.equals("1")) {
            ImageView likeImage = (ImageView) vi.findViewById(R.id.is_liked_image);
            likeImage.setImageResource(R.drawable.heart_red);
        }

        holder.userNameText.setText(items.get(position).userName);
        holder.titleText.setText(items.get(position).title);
        holder.descriptionText.setText(items.get(position).text);
        holder.categoryText.setText(items.get(position).category);

        return vi;
    }

    private void bindVideoRow(ViewHolder holder, int position) {

        // The local name is "<id>.<ext>". For example, id 57 with mp4 gives "57.mp4", the same
        // name VideoDownloadClickListener saves to.
        String fileName = items.get(position).id + "." + items.get(position).videoExtension;
        boolean isLocalAvailable = AppStorage.hasVideo(fileName);

        holder.videoLayout.setVisibility(View.VISIBLE);

        String refId = AppStorage.getPreference(
                items.get(position).id + " DOWNLOAD ID", "-1", context
        );

        Log.d("TEST", "REF ID id - " + refId);
        long actualId;
        try {
            Log.d("TEST", "PARSING");
            // A saved value that is not a number throws here. It is logged and ignored, which
            // leaves downloadId unchanged.
            actualId = Long.parseLong(refId);
            Log.d("TEST", "PARSING result = " + actualId);

            if (actualId != -1) {
                Log.d("TEST", "Download id - " + actualId);
                boolean isDownLoading = AppStorage.isDownloadActive(actualId, context);
                if (isDownLoading) {
                    Log.d("TEST", "Downloading....");
                    items.get(position).downloadId = actualId;
                } else {
                    // The download is no longer active, so the saved id is reset to "-1". Later
                    // binds then skip the status check.
                    AppStorage.savePreference(items.get(position).id + " DOWNLOAD ID", "-1", context);
                }
            }
        } catch (Exception ex) {
            Log.d("TEST", "long " + ex);
        }

        Log.d("TEST", isLocalAvailable + " - " + items.get(position).downloadId);

        // A local file with no active download counts as finished. A file that exists while a
        // download is still running is treated as in progress.
        if (isLocalAvailable && (items.get(position).downloadId <= 0)) {

            String url = "http://content.example/Apps/Tamil_ShareAll/video/" + items.get(position).id + "_thumb.jpg";
            holder.videoImage.setImageUrl(url, MainActivity.imageLoader);

            holder.videoImage.setVisibility(View.VISIBLE);
            // The video play block only hides controls. Unlike the image path, it sets no listener
            // and starts no thread.
            holder.playImage.setVisibility(View.GONE);
            holder.videoProgress.setVisibility(View.GONE);

        } else {

            String url = "http://content.example/Apps/Tamil_ShareAll/video/" + items.get(position).id + "_thumb.jpg";
            holder.videoImage.setImageUrl(url, MainActivity.imageLoader);

            holder.playImage.setVisibility(View.VISIBLE);

            setupVideoDownload(holder, position);
        }
    }

    private void setupVideoDownload(ViewHolder holder, int position) {
        // A positive id means a download is running. The bar replaces the play button, and no
        // click listener is attached.
        if (items.get(position).downloadId > 0) {
            holder.playImage.setVisibility(View.GONE);
            holder.videoProgress.setVisibility(View.VISIBLE);

            monitorVideoProgress(holder, position);

        } else {
            holder.playImage.setOnClickListener(new VideoDownloadClickListener(this, holder, position));
        }
    }

    private void bindImageRow(ViewHolder holder, int position) {
        String fileName = items.get(position).id + "." + items.get(position).imageExtension;
        boolean isLocalAvailable = AppStorage.hasPicture(fileName);

        // This mirrors bindVideoRow, but it checks pictures and uses the image views.
        holder.imageLayout.setVisibility(View.VISIBLE);

        // check if download is active from prefs
        String refId = AppStorage.getPreference(
                items.get(position).id + " DOWNLOAD ID", "-1", context
        );

        Log.d("TEST", "REF ID id - " + refId);
        long actualId;
        try {
            Log.d("TEST", "PARSING");
            actualId = Long.parseLong(refId);
            Log.d("TEST", "PARSING result = " + actualId);

            // -1 is the "no download" value, and it is also the default when no preference exists.
            if (actualId != -1) {
                Log.d("TEST", "Download id - " + actualId);
                boolean isDownLoading = AppStorage.isDownloadActive(actualId, context);
                if (isDownLoading) {
                    Log.d("TEST", "Downloading....");
                    // held download id goes here...
                    items.get(position).downloadId = actualId;
                } else {
                    AppStorage.savePreference(items.get(position).id + " DOWNLOAD ID", "-1", context);
                }
            }
        } catch (Exception ex) {
            Log.d("TEST", "long " + ex);
        }

        Log.d("TEST", isLocalAvailable + " - " + items.get(position).downloadId);

        if (isLocalAvailable && (items.get(position).downloadId <= 0)) {

            // The full local image takes the thumbnail's place, and loading it is handed to a
            // separate thread below.
            holder.image.setVisibility(View.VISIBLE);
            holder.networkImage.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);

            // Despite its name, this starts an ImageLoadRunnable for the row.
            startDownloadWatcher(holder, position);

        } else {

            // A remote thumbnail is shown until the full image is stored locally.
            String url = "http://content.example/Apps/Tamil_ShareAll/image/" + items.get(position).id + "_thumb.jpg";
            holder.networkImage.setImageUrl(url, MainActivity.imageLoader);

            holder.downloadButton.setVisibility(View.VISIBLE);
            setupImageDownload(holder, position);
        }
    }

    private void setupImageDownload(ViewHolder holder, int position) {

        if (items.get(position).downloadId > 0) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.VISIBLE);

            monitorImageProgress(holder, position);

        } else {
            // Each click listener is given its own holder and position, so a tap acts on this
            // row's views.
            holder.downloadButton.setOnClickListener(new ListDownloadClickListener(this, holder, position));
        }
    }

    void monitorVideoProgress(ViewHolder holder, int pos) {

            /* check if this row is already passed to monitor thread
               if yes update the progressbar to latest adapter copy,
               else spawn a new thread */
        if (items.get(pos).progressBar == null) {
            // The id is saved so a later bind can restore the running download from preferences.
            AppStorage.savePreference(items.get(pos).id + " DOWNLOAD ID", "" + items.get(pos).downloadId, context);
            items.get(pos).progressBar = holder.videoProgress;

            // The Handler is tied to the calling thread's looper. getView runs on the main thread,
            // so the poller's progress updates are posted back to the UI there.
            Handler handler = new Handler();
            DownloadProgressPoller monitorThread =
                    new DownloadProgressPoller(this, pos, handler);

            Thread thread = new Thread(monitorThread);
            thread.start();

        } else {
            // A poller already exists. Only the bar reference changes, so progress is drawn on the
            // row that is visible now.
            items.get(pos).progressBar = holder.videoProgress;
        }
    }

    void monitorImageProgress(ViewHolder holder, int pos) {

            /* check if this row is already passed to monitor thread
               if yes update the progressbar to latest adapter copy,
               else spawn a new thread */
        if (items.get(pos).progressBar == null) {
            // Same save-and-spawn sequence as for video, but with a DownloadMonitorThread and the
            // image progress bar.
            AppStorage.savePreference(items.get(pos).id + " DOWNLOAD ID", "" + items.get(pos).downloadId, context);
            items.get(pos).progressBar = holder.downloadProgress;

            Handler handler = new Handler();
            DownloadMonitorThread monitorThread =
                    new DownloadMonitorThread(this, pos, handler);

            Thread thread = new Thread(monitorThread);
            thread.start();

        } else {
            items.get(pos).progressBar = holder.downloadProgress;
        }
    }

    void startDownloadWatcher(ViewHolder holder, int pos) {
        Handler handler = new Handler();
        ImageLoadRunnable loader = new ImageLoadRunnable(this, pos, handler, holder);
        // A new thread starts on every bind of a row with a local image, because views are not
        // reused.
        Thread thread = new Thread(loader);
        thread.start();
    }
}
