/*
 * Entry screen that loads posts into the static items list, which PostAdapter and Full_View both
 * read. onCreate records whether a notification id was passed, builds the shared Volley
 * ImageLoader with a disk cache, wires the buttons, schedules the daily alarms and starts a
 * PostsLoadTask. The sent button flips showingSent and reloads through the same task. parseItem is
 * static and needs no activity to turn one server record into a ShareItem.
 */
package tamil.share.messanger;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The feed. Shows the first page of posts for the saved display categories, the posts this
 * device sent (showingSent), or the posts named by a tapped notification (ISFROM_NOTIFICATION).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity. Full_View indexes it with selectedIndex.
     */
    static ArrayList<ShareItem> items = new ArrayList<>();
    /** Position of the tapped row, read by Full_View. */
    static int selectedIndex;
    /**
     * Static so the adapter and Full_View share one request queue and one disk cache.
     */
    static ImageLoader imageLoader;

    boolean showingSent;
    boolean openedFromNotification;
    String notificationId;
    PostAdapter adapter;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // A missing extra gives null and means a normal launch. Any string, even an empty one,
        // marks a notification launch.
        notificationId = getIntent().getStringExtra("ISFROM_NOTIFICATION");
        openedFromNotification = notificationId != null;
        imageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageDiskCache(this));

        list = (ListView) findViewById(R.id.list);
        findViewById(R.id.load_more).setOnClickListener(new LoadMoreClickListener(this));
        findViewById(R.id.post).setOnClickListener(new OpenPostChatListener(this));
        findViewById(R.id.settings).setOnClickListener(v -> startActivity(new Intent(this, Settings.class)));
        findViewById(R.id.sent).setOnClickListener(v -> {
            // Each tap switches between the sent list and the category feed.
            showingSent = !showingSent;
            new PostsLoadTask(this).execute("");
        });

        DataLoadAlarm.scheduleAlarms(this);
        new PostsLoadTask(this).execute("");
    }

    /** Back from Full_View: rows are drawn again, so a new like shows its red heart. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new ExitListener(this))
                .setNegativeButton("No", null)
                .show();
    }

    void setupAdapter() {
        adapter = new PostAdapter(this, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OpenFullViewListener(this));
    }

    /**
     * One server record: postId, id, user name, title, text, categories (",i,j,"), image
     * extension, video extension, share count and like count, separated by "<~>". Anything from
     * the first record separator "<*..*>" on is ignored. Returns null when it does not parse.
     */
    static ShareItem parseItem(String record) {
        try {
            // Limit -1 keeps trailing empty fields, so a record with empty extensions still splits
            // into ten. For example, "...<~>jpg<~><~>3<~>4" keeps an empty video extension.
            String[] f = record.split("<\\*..\\*>")[0].split("<~>", -1);
            if (f.length != 10)
                return null;
            ShareItem item = new ShareItem();
            // Parsing and re-formatting normalises the key, so " 012" becomes "12". A non-number
            // throws, and the record is dropped.
            item.postId = "" + Long.parseLong(f[0].trim());
            item.id = f[1].trim();
            item.baseName = item.id;
            item.userName = f[2];
            item.title = f[3];
            item.text = f[4];
            item.description = f[4];
            String names = "";
            // The empty parts from the outer commas are skipped. ",1,3," becomes the names
            // CATEGORIES[1] and CATEGORIES[3] joined by ", ". An index outside the array throws,
            // and the whole record is dropped.
            for (String index : f[5].split(",")) {
                if (index.length() > 0)
                    names += (names.length() > 0 ? ", " : "") + AppStorage.CATEGORIES[Integer.parseInt(index)];
            }
            item.category = names;
            item.imageExtension = f[6].trim();
            item.videoExtension = f[7].trim();
            item.sharedCount = f[8].trim();
            item.likeCount = f[9].trim();
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
