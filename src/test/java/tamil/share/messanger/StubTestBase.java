/*
 * Gives every test a fresh TemporaryFolder served by a StubServer on a free local port. It routes
 * the app's plain HTTP there through the JVM proxy properties, so the app's URLs reach that server
 * whatever their host. post, stored, write and read work on the server's folder and record layout
 * directly, launchFeed starts MainActivity, and waitFor pumps the main looper until a condition
 * holds. DeviceDownloadManager replaces Robolectric's DownloadManager shadow in the tests that ask
 * for it and counts unclosed cursors.
 */
package tamil.share.messanger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in on a fresh data folder and points the app's HTTP at it. */
abstract class StubTestBase {
    /**
     * These bytes become the file of a completed download in FullViewTest.playDownload.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StubServer stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port, and port() reads back the one chosen.
        stub = new StubServer(0, folder.getRoot());
        // These proxy properties cover plain http requests only, not https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + stub.port());
        // AsyncTasks run at once on the calling thread; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Stores a post on the server: postId, id = 500 + postId, user "user<postId>", title "title<postId>". */
    void post(int postId, String categories, String imageExtension, String videoExtension) throws Exception {
        // The field order matches StubServer's record layout. The last two fields are the share
        // and like counts, both starting at 0.
        String[] fields = {"" + postId, "" + (500 + postId), "user" + postId, "title" + postId, "text" + postId,
                categories, imageExtension, videoExtension, "0", "0"};
        write("posts/" + postId + ".txt", String.join("<~>", fields));
    }

    String[] stored(int postId) throws Exception {
        // A limit of -1 keeps trailing empty fields, so field indexes stay as in the record.
        return read("posts/" + postId + ".txt").split("<~>", -1);
    }

    void write(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    MainActivity launchFeed(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done holds; the download pollers sleep 3 s between checks. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms bound the wait at about 20 s. The condition is checked after each
        // idle, so one that holds at once costs a single looper pass.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        fail("condition not reached in 20 s");
    }

    /**
     * A device's DownloadManager reports a new download as pending and gives the byte counts
     * through getInt too; Robolectric's leaves status 0 and answers those only through getLong.
     * openCursors counts the query cursors not yet closed.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        /**
         * The count is static so each test can reset and check it, and atomic so that cursors
         * closed off the main thread still count correctly.
         */
        static final AtomicInteger openCursors = new AtomicInteger();

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            // The tests later move this same request's status on to running and successful.
            Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            openCursors.incrementAndGet();
            return new CursorWrapper(super.query(query)) {
                @Override
                public void close() {
                    // The isClosed check keeps a second close from lowering the count twice.
                    if (!isClosed())
                        openCursors.decrementAndGet();
                    super.close();
                }

                @Override
                public int getInt(int column) {
                    boolean bytes = column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                            || column == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // Byte counts are read through getLong and cast, so a total of 2048 reaches
                    // getInt callers as 2048 instead of Robolectric's answer.
                    return bytes ? (int) getLong(column) : super.getInt(column);
                }
            };
        }
    }
}
