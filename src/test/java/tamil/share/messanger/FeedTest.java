/*
 * Robolectric tests of the feed and its helpers, built on post, write, launchFeed and waitFor
 * inherited from StubTestBase. They cover category filtering, paging with load more, the sent
 * view, the notification launch, the exit dialog and parseItem's rejection rules, then FileUtils
 * path resolution and NetworkUtil status. MainActivity.items is static, so a test that needs an
 * empty list clears it first.
 */
package tamil.share.messanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends StubTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsPostsOfSavedCategoriesAndKeepsThemOnEmptyReply() throws Exception {
        // Post 1 has categories 1 and 3, post 2 only 2, post 3 only 3. Saving ",3," should
        // therefore keep posts 1 and 3.
        post(1, ",1,3,", "", "");
        post(2, ",2,", "", "");
        post(3, ",3,", "", "");
        AppStorage.saveCategory(",3,", RuntimeEnvironment.getApplication());

        MainActivity feed = launchFeed(null);
        assertEquals(2, feed.list.getAdapter().getCount());
        // Row 1 is post 1 and row 0 is post 3, so the feed is ordered newest first.
        View row = feed.adapter.getView(1, null, feed.list);
        assertEquals("user1", text(row, R.id.user_name));
        assertEquals("title1", text(row, R.id.title));
        assertEquals("text1", text(row, R.id.text));
        // Category numbers come back as names joined by ", " in stored order.
        assertEquals(AppStorage.CATEGORIES[1] + ", " + AppStorage.CATEGORIES[3], text(row, R.id.category));
        assertEquals("0", text(row, R.id.no_of_likes));

        // No post has category 7, so the reload gets an empty reply. The assertions check that the
        // two posts already shown are kept.
        AppStorage.saveCategory(",7,", feed);
        new PostsLoadTask(feed).execute("");
        waitFor(() -> true);
        assertEquals(2, MainActivity.items.size());
        assertEquals("title3", MainActivity.items.get(0).title);
    }

    @Test
    public void longTamilTextArrivesWhole() throws Exception {
        // 400 copies of a Tamil word make a long multi-byte field that must survive download and
        // parsing whole.
        String tamil = String.join(" ", Collections.nCopies(400, "தமிழ்"));
        // A hand-written record for post 1 in the ten-field format that parseItem reads; post i
        // has id 500+i.
        write("posts/1.txt", "1<~>501<~>user1<~>title1<~>" + tamil + "<~>,0,<~><~><~>0<~>0");
        launchFeed(null);
        assertEquals(tamil, MainActivity.items.get(0).text);
    }

    @Test
    public void loadMoreAppendsOlderPosts() throws Exception {
        // Cleared because items is static and may hold posts from an earlier test. Load more on an
        // empty feed must add nothing.
        MainActivity.items.clear();
        launchFeed(null).findViewById(R.id.load_more).performClick();
        waitFor(() -> true);
        assertEquals(0, MainActivity.items.size());

        for (int i = 1; i <= 12; i++)
            post(i, ",0,", "", "");
        MainActivity feed = launchFeed(null);
        // The first page holds ten posts, the newest, 12, down to 3.
        assertEquals(10, MainActivity.items.size());

        feed.findViewById(R.id.load_more).performClick();
        waitFor(() -> MainActivity.items.size() == 12);
        // Load more appends the older posts in the same descending order, so index 10 is post 2.
        assertEquals("2", MainActivity.items.get(10).postId);
        assertEquals(12, feed.list.getAdapter().getCount());
    }

    @Test
    public void sentViewListsOnlySentPostsWithoutPaging() throws Exception {
        for (int i = 1; i <= 3; i++)
            post(i, ",0,", "", "");
        // Ids 501 and 503 belong to posts 1 and 3, so the sent view should list exactly those two,
        // newest first.
        AppStorage.saveSentMessages(",501,503,", RuntimeEnvironment.getApplication());
        MainActivity feed = launchFeed(null);

        feed.findViewById(R.id.sent).performClick();
        waitFor(() -> MainActivity.items.size() == 2);
        assertEquals("title3", MainActivity.items.get(0).title);
        assertEquals("title1", MainActivity.items.get(1).title);

        feed.findViewById(R.id.load_more).performClick();
        waitFor(() -> true);
        assertEquals(2, MainActivity.items.size());
    }

    @Test
    public void notificationExtraOpensThatPostersFeed() throws Exception {
        post(1, ",0,", "", "");
        post(2, ",0,", "", "");
        MainActivity feed = launchFeed(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ISFROM_NOTIFICATION", "501"));
        assertTrue(feed.openedFromNotification);
        assertEquals(1, MainActivity.items.size());
        assertEquals("title1", MainActivity.items.get(0).title);
    }

    @Test
    public void backAsksToExitAndExits() throws Exception {
        MainActivity feed = launchFeed(null);
        feed.onBackPressed();
        // Back only shows the dialog; the activity finishes only after Yes is clicked.
        assertFalse(feed.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(feed::isFinishing);
    }

    @Test
    public void recordsThatDoNotParseAreDropped() {
        // Three fields instead of ten, so it is rejected by the field count.
        assertNull(MainActivity.parseItem("12<~>512<~>only four"));
        // A non-numeric postId makes Long.parseLong throw, so the record is dropped.
        assertNull(MainActivity.parseItem("x<~>512<~>u<~>t<~>x<~>,1,<~><~><~>0<~>0"));
        // Everything from the "<*##*>" separator on is cut off, and the -1 limit keeps the empty
        // video extension.
        ShareItem item = MainActivity.parseItem("12<~>512<~>u<~>t<~>x<~>,1,<~>jpg<~><~>3<~>4<*##*>13<~>");
        assertEquals("512", item.baseName);
        assertEquals("jpg", item.imageExtension);
        assertEquals("", item.videoExtension);
    }

    /** A provider that answers every query with one _data row. */
    public static class DataProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard" + uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fileUtilsResolvesFileAndContentUris() {
        Context context = RuntimeEnvironment.getApplication();
        // A file URI resolves to its own path with no query.
        assertEquals("/sdcard/a.jpg", FileUtils.getPath(context, Uri.parse("file:///sdcard/a.jpg")));
        Robolectric.setupContentProvider(DataProvider.class, "media.test");
        assertEquals("/sdcard/images/7", FileUtils.getPath(context, Uri.parse("content://media.test/images/7")));
        // An authority with no registered provider gives null.
        assertNull(FileUtils.getPath(context, Uri.parse("content://nobody.test/x")));

        // Registers both document-provider authorities with the package manager so that
        // DocumentsContract treats the URIs built below as document URIs.
        for (String authority : new String[]{"com.android.providers.downloads.documents", "com.android.providers.media.documents"}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
        // A downloads document id with the raw: prefix resolves to the path after the prefix.
        assertEquals("/storage/emulated/0/Download/a.pdf", FileUtils.getPath(context, DocumentsContract.buildDocumentUri(
                "com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/a.pdf")));
        // A media document of type "document" resolves to null.
        assertNull(FileUtils.getPath(context, DocumentsContract.buildDocumentUri(
                "com.android.providers.media.documents", "document:12")));
    }

    @Test
    public void networkUtilTellsConnectionTypeAndStatus() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network should read as TYPE_MOBILE and CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.TYPE_MOBILE, NetworkUtil.getConnectionType(context));
        assertEquals("CONNECTED", NetworkUtil.getConnectionStatus(context));
        // With no active network, the results are TYPE_NONE and NOT_CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.TYPE_NONE, NetworkUtil.getConnectionType(context));
        assertEquals("NOT_CONNECTED", NetworkUtil.getConnectionStatus(context));
    }
}
