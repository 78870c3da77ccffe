/*
 * Compose screen for a new post. onCreate asks for a user name once, when none is saved. After the
 * title and text, showCategoryDialog shows one checkbox per category: SelectionLimitListener
 * tracks checkedCount, and CategorySelectListener turns the checked boxes into messageCategory.
 * saveSentPostId then sends the four fields as a form and records the returned id in the sent
 * list, which the feed's sent view reads.
 */
package tamil.share.messanger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Writes a post: title and text, then one to four categories in a dialog; the post is sent by
 * SendPostTask and the screen closes.
 */
public class Post_Chat extends AppCompatActivity {

    /** The chosen categories as ",i,j,", built by CategorySelectListener. */
    String messageCategory = "";
    /** How many categories are checked, kept by SelectionLimitListener. */
    int checkedCount = 0;
    EditText titleInput;
    EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_chat);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        titleInput = (EditText) findViewById(R.id.title);
        textInput = (EditText) findViewById(R.id.text);
        findViewById(R.id.send).setOnClickListener(new PostChatClickListener(this));

        // The dialog cannot be dismissed by back or an outside touch. It closes only through OK or
        // Cancel, each handled by its own listener.
        if (AppStorage.getPreference("USER_NAME", "", this).length() == 0) {
            EditText nameInput = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("Enter your name")
                    .setView(nameInput)
                    .setCancelable(false)
                    .setPositiveButton("OK", new UsernameDialogListener(this, nameInput))
                    .setNegativeButton("Cancel", new CancelDialogListener(this))
                    .show();
        }
    }

    void showCategoryDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_category);

        TableLayout table = (TableLayout) dialog.findViewById(R.id.table_message_category);
        // The boxes follow the order of CATEGORIES, so a box's index is the category number that
        // parseItem later maps back to a name.
        CheckBox[] checkboxes = new CheckBox[AppStorage.CATEGORIES.length];
        // Reset because every call builds fresh, unchecked boxes.
        checkedCount = 0;
        TableRow row = null;
        for (int i = 0; i < checkboxes.length; i++) {
            // Two boxes per row: each even index starts a new row, so an odd category count leaves
            // one box in the last row.
            if (i % 2 == 0) {
                row = new TableRow(this);
                row.setGravity(Gravity.CENTER);
                table.addView(row);
            }
            checkboxes[i] = new CheckBox(this);
            checkboxes[i].setText(AppStorage.CATEGORIES[i]);
            checkboxes[i].setOnCheckedChangeListener(new SelectionLimitListener(this));
            row.addView(checkboxes[i]);
        }

        ((TextView) dialog.findViewById(R.id.heading)).setText("Select up to 4 Categories");
        ((TextView) dialog.findViewById(R.id.butname)).setText("Send");
        LinearLayout send = (LinearLayout) dialog.findViewById(R.id.send_chat_after_select_category);
        send.setOnClickListener(new CategorySelectListener(this, checkboxes, dialog));
        dialog.show();
    }

    /**
     * Runs off the UI thread: posts USER_NAME, title, text and messageCategory to the server,
     * which answers with the new post's id, and adds that id to the sent list (",id1,id2,").
     */
    void saveSentPostId() throws Exception {
        // Each value is URL-encoded as UTF-8, so Tamil text and characters such as & or = survive
        // the form body.
        String body = "USER_NAME=" + URLEncoder.encode(AppStorage.getPreference("USER_NAME", "", this), "UTF-8")
                + "&TITLE=" + URLEncoder.encode(titleInput.getText().toString(), "UTF-8")
                + "&MESSAGE=" + URLEncoder.encode(textInput.getText().toString(), "UTF-8")
                + "&MESSAGE_CATEGORY=" + URLEncoder.encode(messageCategory, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL("http://posts-server.example/Apps/Tamil_ShareAll/add_post.php").openConnection();
        // With output enabled, HttpURLConnection sends a POST carrying the body written below.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Getting the input stream completes the request and throws on an HTTP error status. The
        // exception propagates to the caller, and nothing is saved.
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; )
                reply.write(buffer, 0, n);
        }
        String id = reply.toString("UTF-8").trim();
        // An empty reply saves nothing, so the sent list never gains an empty entry.
        if (id.length() == 0)
            return;
        String sent = AppStorage.getSentMessages(this);
        // The list keeps a comma at both ends: an empty list plus 42 gives ",42,", and ",42," plus
        // 57 gives ",42,57,".
        AppStorage.saveSentMessages((sent.length() == 0 ? "," : sent) + id + ",", this);
    }
}
