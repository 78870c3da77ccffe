/*
 * Shows one post in detail and lets the user download, view, like and share it. onCreate takes the
 * ShareItem from MainActivity's static list, sets the static DownloadManager that the progress
 * runnables query, fills the text fields, then builds the picture and video sections. Each section
 * is skipped unless the post has that media type. It then shows one of three states: the local
 * file, a running download with a polled progress bar, or a thumbnail with a download control.
 * Like and share report counts to the server through AsyncTasks.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

/**
 * Full view of the post at MainActivity.selectedIndex: its picture and video (downloaded on
 * request), a like control and a WhatsApp share control.
 */
public class Full_View extends AppCompatActivity {

    /**
     * Static so runnables in other classes can query it without a reference to this activity. It
     * is reassigned on every onCreate.
     */
    static DownloadManager downloadManager;

    /**
     * The post on screen. Its single downloadId is shared by the picture and video sections.
     */
    ShareItem item;
    ImageView downloadImageView;
    ProgressBar imageProgress;
    ImageView downloadVideoView;
    ProgressBar videoProgress;
    NetworkImageView imageThumb;
    ImageView originalImage;
    NetworkImageView videoThumb;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Needs selectedIndex to still be a valid position in items when this activity starts.
        item = MainActivity.items.get(MainActivity.selectedIndex);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "tamil_font.ttf");
        // The two arrays are paired by index, so a new text field needs an entry in each.
        int[] textIds = {R.id.user_name, R.id.title, R.id.text, R.id.category};
        String[] texts = {item.userName, item.title, item.text, item.category};
        for (int i = 0; i < textIds.length; i++) {
            TextView textView = (TextView) findViewById(textIds[i]);
            textView.setTypeface(typeface);
            textView.setText(texts[i]);
        }

        downloadImageView = (ImageView) findViewById(R.id.download_imageview);
        imageProgress = (ProgressBar) findViewById(R.id.download_imageview_progressbar);
        imageThumb = (NetworkImageView) findViewById(R.id.image_thumb);
        originalImage = (ImageView) findViewById(R.id.original_image);
        downloadVideoView = (ImageView) findViewById(R.id.download_view_video);
        videoProgress = (ProgressBar) findViewById(R.id.download_view_progressbar_video);
        videoThumb = (NetworkImageView) findViewById(R.id.video_thumb);
        videoView = (VideoView) findViewById(R.id.video);

        findViewById(R.id.like).setOnClickListener(v -> like());
        findViewById(R.id.share).setOnClickListener(v -> shareToWhatsapp());

        loadImageView();
        loadVideoView();
    }

    /**
     * The downloaded picture when it is there; else the server's thumbnail with the download
     * control, or the progress of a download that is already running.
     */
    void loadImageView() {
        // An empty extension means the post has no picture, and the section's layout is left
        // untouched.
        if (item.imageExtension.length() == 0)
            return;
        findViewById(R.id.imageview_layout).setVisibility(View.VISIBLE);
        String fileName = item.baseName + "." + item.imageExtension;
        // The file is shown only when no download is running, so a file that is still being
        // written is not loaded.
        boolean downloading = AppStorage.isDownloadActive(item.downloadId, this);
        if (AppStorage.hasPicture(fileName) && !downloading) {
            originalImage.setImageBitmap(AppStorage.loadBitmap(fileName));
            originalImage.setVisibility(View.VISIBLE);
            imageThumb.setVisibility(View.GONE);
            downloadImageView.setVisibility(View.GONE);
            imageProgress.setVisibility(View.GONE);
            return;
        }
        imageThumb.setImageUrl("http://content.example/Apps/Tamil_ShareAll/image/" + item.id + "_thumb.jpg", MainActivity.imageLoader);
        // The same flag picks exactly one of the download control and the progress bar.
        downloadImageView.setVisibility(downloading ? View.GONE : View.VISIBLE);
        imageProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // While a download runs, the polling thread takes over. The click listener is set only
        // when nothing is downloading.
        if (downloading)
            startImageDownloadPoll();
        else
            downloadImageView.setOnClickListener(new FullViewImageClickListener(this));
    }

    /** The same for the video; a downloaded video is shown ready to play. */
    void loadVideoView() {
        if (item.videoExtension.length() == 0)
            return;
        findViewById(R.id.videoview_layout).setVisibility(View.VISIBLE);
        String fileName = item.baseName + "." + item.videoExtension;
        // This reads the same item.downloadId as the picture section, so a running download of
        // either media type counts as active here.
        boolean downloading = AppStorage.isDownloadActive(item.downloadId, this);
        if (AppStorage.hasVideo(fileName) && !downloading) {
            // The video is not started here; the MediaController lets the user play it.
            videoView.setVideoPath(AppStorage.getVideoPath(fileName));
            videoView.setMediaController(new MediaController(this));
            videoView.setVisibility(View.VISIBLE);
            videoThumb.setVisibility(View.GONE);
            downloadVideoView.setVisibility(View.GONE);
            videoProgress.setVisibility(View.GONE);
            return;
        }
        videoThumb.setImageUrl("http://content.example/Apps/Tamil_ShareAll/video/" + item.id + "_thumb.jpg", MainActivity.imageLoader);
        downloadVideoView.setVisibility(downloading ? View.GONE : View.VISIBLE);
        videoProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        if (downloading)
            startVideoDownloadPoll();
        else
            downloadVideoView.setOnClickListener(new FullViewVideoClickListener(this));
    }

    /** Both polls post their progress through a Handler made here, on the UI thread. */
    void startImageDownloadPoll() {
        new Thread(new DownloadPoller(this, new Handler())).start();
    }

    /**
     * The video poll runs FullViewDownloadMonitor, whose updates reach videoProgress through
     * FullViewVideoProgressUpdater; the picture poll runs DownloadPoller.
     */
    void startVideoDownloadPoll() {
        new Thread(new FullViewDownloadMonitor(this, new Handler())).start();
    }

    /** Counts one like per post on the server; the "<id> LIKE" flag turns the feed's heart red. */
    void like() {
        // The per-post flag stops repeat taps from counting again. It is saved before the task
        // runs, so the post stays marked liked even if the request fails.
        if (AppStorage.getPreference(item.id + " LIKE", "0", this).equals("1"))
            return;
        AppStorage.savePreference(item.id + " LIKE", "1", this);
        new LikeCountTask(this).execute("");
    }

    /** Counts the share on the server and hands the post, with its picture if downloaded, to WhatsApp. */
    void shareToWhatsapp() {
        // The share is counted before the intent is sent, so it is counted even when the app is
        // not installed.
        new WhatsappShareCountTask(this).execute("");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, item.title + "\n" + item.text);
        String picture = item.imageExtension.length() == 0 ? null
                : AppStorage.getPicturePath(item.baseName + "." + item.imageExtension);
        if (picture != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture)));
        } else {
            intent.setType("text/plain");
        }
        // setPackage limits the send to that one package. If it is not installed, startActivity
        // throws and a toast is shown instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
