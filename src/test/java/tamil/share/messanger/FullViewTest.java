/*
 * Drives the feed (MainActivity) and the Full_View screen under Robolectric against the local
 * StubServer, checking downloads, likes and shares. launch stores two posts and opens the feed.
 * open taps a row and starts the Full_View that the tap asks for. playDownload steps a download
 * through the running and successful states in the DeviceDownloadManager shadow. The cursor
 * counter is reset before each test and must fall back to zero after it.
 */
package tamil.share.messanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubTestBase.DeviceDownloadManager.class)
public class FullViewTest extends StubTestBase {

    MainActivity feed;

    /**
     * The counter is static in DeviceDownloadManager, so it would carry over from the previous
     * test unless reset here.
     */
    @Before
    public void countCursors() {
        DeviceDownloadManager.openCursors.set(0);
    }

    /** Every poll and status check closes its download cursor. */
    @After
    public void downloadCursorsAreClosed() throws Exception {
        // This is polled rather than asserted at once, because a poller may close its last cursor
        // only on a later pass of the main looper.
        waitFor(() -> DeviceDownloadManager.openCursors.get() == 0);
    }

    /** The feed with post 1 (image "jpg") and post 2 (video "mp4"), newest first. */
    void launch() throws Exception {
        // Post 1 gets id 501 and post 2 gets id 502. Since the feed is served newest first,
        // position 0 is the video post 502 and position 1 is the image post 501.
        post(1, ",0,", "jpg", "");
        post(2, ",0,", "", "mp4");
        feed = launchFeed(null);
    }

    Full_View open(int position) {
        // The click goes through the ListView so its item-click listener sees the position. The
        // activity that listener starts is then read back from the shadow.
        feed.list.performItemClick(feed.adapter.getView(position, null, feed.list), position, position);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(Full_View.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is replayed here to
        // create the Full_View.
        return Robolectric.buildActivity(Full_View.class, intent).setup().get();
    }

    /** Plays a download: 512 of 2048 bytes until the bar shows 25, then the file and success. */
    static void playDownload(long id, ProgressBar[] bar, String expectedUrl, String expectedPath) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(expectedUrl, request.getUri().toString());
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith(expectedPath));
        // 512 of 2048 bytes is 512 * 100 / 2048 = 25 percent, the value the bar must show before
        // the download is allowed to finish.
        request.setTotalSize(2048);
        request.setBytesSoFar(512);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> bar[0].getProgress() == 25);
        // Robolectric's DownloadManager shadow fetches nothing, so the file is written at the
        // requested destination before success is reported.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PNG);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void tappedRowOpensItsFullView() throws Exception {
        launch();
        Full_View view = open(1);
        assertEquals("title1", FeedTest.text(view.getWindow().getDecorView(), R.id.title));
        assertEquals(View.VISIBLE, view.downloadImageView.getVisibility());
    }

    @Test
    public void fullViewDownloadsAndShowsTheImage() throws Exception {
        launch();
        Full_View view = open(1);
        view.downloadImageView.performClick();
        assertEquals(View.VISIBLE, view.imageProgress.getVisibility());
        playDownload(view.item.downloadId, new ProgressBar[]{view.imageProgress},
                "http://media.example/Apps/Tamil_ShareAll/image/501.jpg", "Pictures/Tamil Share Messanger/501.jpg");
        waitFor(() -> view.originalImage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.imageProgress.getVisibility());
        // After success the item's downloadId must be reset to -1, the value these tests treat as
        // no download running.
        assertEquals(-1, view.item.downloadId);
    }

    @Test
    public void fullViewDownloadsAndShowsTheVideo() throws Exception {
        launch();
        // Position 0 is the newer post 2, the one with the mp4 video.
        Full_View view = open(0);
        view.downloadVideoView.performClick();
        playDownload(view.item.downloadId, new ProgressBar[]{view.videoProgress},
                "http://media.example/Apps/Tamil_ShareAll/video/502.mp4", "Movies/Tamil Share Messanger/502.mp4");
        waitFor(() -> view.videoView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.downloadVideoView.getVisibility());
        assertTrue(shadowOf(view.videoView).getVideoPath().endsWith("502.mp4"));
    }

    @Test
    public void fullViewFollowsADownloadStartedInTheFeed() throws Exception {
        launch();
        // The download is started from the feed row before the Full_View exists. The full view
        // must then pick up the running download: its own control hidden and its progress bar
        // shown.
        feed.adapter.getView(1, null, feed.list).findViewById(R.id.download_imageview).performClick();
        Full_View view = open(1);
        assertEquals(View.GONE, view.downloadImageView.getVisibility());
        assertEquals(View.VISIBLE, view.imageProgress.getVisibility());
        // The id is taken from the full view's item, yet it belongs to the request the feed row
        // enqueued. Finishing it therefore shows that both screens follow one request.
        playDownload(view.item.downloadId, new ProgressBar[]{view.imageProgress},
                "http://media.example/Apps/Tamil_ShareAll/image/501.jpg", "Pictures/Tamil Share Messanger/501.jpg");
        waitFor(() -> view.originalImage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeCountsOnceOnServerAndTurnsTheFeedHeartRed() throws Exception {
        launch();
        Full_View view = open(1);
        // Two taps must still leave the server's like count, field 9 of the record, at 1.
        view.findViewById(R.id.like).performClick();
        view.findViewById(R.id.like).performClick();
        // A condition that holds at once just idles the main looper one pass, so queued callbacks
        // run before the asserts.
        waitFor(() -> true);
        assertEquals("1", stored(1)[9]);
        // The row is rebuilt from the adapter to see the state the feed shows now.
        ImageView heart = feed.adapter.getView(1, null, feed.list).findViewById(R.id.is_liked_image);
        assertEquals(R.drawable.heart_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareCountsOnServerAndSendsToWhatsapp() throws Exception {
        launch();
        Full_View view = open(1);
        view.findViewById(R.id.share).performClick();
        waitFor(() -> true);
        // Field 8 of the stored record is the share count.
        assertEquals("1", stored(1)[8]);
        Intent sent = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text is the title, a newline, then the post's text.
        assertEquals("title1\ntext1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedRowDownloadsAndShowsTheImage() throws Exception {
        launch();
        View row = feed.adapter.getView(1, null, feed.list);
        row.findViewById(R.id.download_imageview).performClick();
        ProgressBar bar = row.findViewById(R.id.download_imageview_progressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // MainActivity.items is static, so the row's item and its download id are read from there.
        playDownload(MainActivity.items.get(1).downloadId, new ProgressBar[]{bar},
                "http://media.example/Apps/Tamil_ShareAll/image/501.jpg", "Pictures/Tamil Share Messanger/501.jpg");
        // Waiting for downloadId == -1 makes sure completion was handled before the row is
        // rebuilt.
        waitFor(() -> MainActivity.items.get(1).downloadId == -1);
        View shown = feed.adapter.getView(1, null, feed.list);
        ImageView picture = shown.findViewById(R.id.original_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The drawable may be set only on a later looper pass, so it is waited for instead of
        // asserted.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void feedRowDownloadsTheVideo() throws Exception {
        launch();
        View row = feed.adapter.getView(0, null, feed.list);
        row.findViewById(R.id.download_view_video).performClick();
        ProgressBar bar = row.findViewById(R.id.download_view_progressbar_video);
        playDownload(MainActivity.items.get(0).downloadId, new ProgressBar[]{bar},
                "http://content.example/Apps/Tamil_ShareAll/video/502.mp4", "Movies/Tamil Share Messanger/502.mp4");
        waitFor(() -> MainActivity.items.get(0).downloadId == -1);
        View shown = feed.adapter.getView(0, null, feed.list);
        assertEquals(View.GONE, shown.findViewById(R.id.download_view_video).getVisibility());
        // The feed also records the download id in the preference "502 DOWNLOAD ID", which must
        // read -1 once the download is done.
        assertEquals("-1", AppStorage.getPreference("502 DOWNLOAD ID", "", feed));
    }
}
