/*
 * Exercises Post_Chat, the screen for writing a post. It asks for a user name when none is saved.
 * A send tap then opens a category dialog whose confirm control uploads the post to StubServer and
 * finishes the screen. The tests cover a full send that later shows up in the feed's sent view,
 * the four-category limit, an empty choice and cancelling the name prompt.
 */
package tamil.share.messanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostChatTest extends StubTestBase {

    Post_Chat chat;

    void open(boolean nameSaved) {
        // The saved name carries the "64_" prefix, which StubServer.addPost decodes with the MIME
        // Base64 decoder; that decoder skips the trailing newline.
        if (nameSaved)
            AppStorage.savePreference("USER_NAME", "64_TWFsYQ==\n", RuntimeEnvironment.getApplication());
        chat = Robolectric.buildActivity(Post_Chat.class).setup().get();
    }

    /** Opens the category dialog from the send control and returns its boxes, by category. */
    Dialog categories(CheckBox[] boxes) {
        chat.findViewById(R.id.send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TableLayout table = dialog.findViewById(R.id.table_message_category);
        for (int i = 0; i < boxes.length; i++)
            boxes[i] = (CheckBox) ((TableRow) table.getChildAt(i / 2)).getChildAt(i % 2);
        return dialog;
    }

    @Test
    public void writtenPostIsSentAndListedInTheSentView() throws Exception {
        post(1, ",0,", "", "");
        // The sent list starts with id 501, and the new post's id must be appended to it.
        AppStorage.saveSentMessages(",501,", RuntimeEnvironment.getApplication());
        open(false);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("மாலா");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        chat.titleInput.setText("வணக்கம்");
        chat.textInput.setText("நல்ல நாள்");

        CheckBox[] boxes = new CheckBox[AppStorage.CATEGORIES.length];
        Dialog dialog = categories(boxes);
        boxes[2].setChecked(true);
        boxes[5].setChecked(true);
        dialog.findViewById(R.id.send_chat_after_select_category).performClick();
        waitFor(chat::isFinishing);

        // StubServer.addPost gives the new post the highest stored id plus one, 501 + 1 = 502.
        assertEquals(",501,502,", AppStorage.getSentMessages(chat));
        String[] sent = stored(2);
        assertEquals("502", sent[1]);
        // StubServer stores a "64_" name decoded, so either way the stored field must equal the
        // name typed in the dialog.
        assertEquals("மாலா", sent[2]);
        assertEquals("நல்ல நாள்", sent[4]);
        // Categories 2 and 5 are stored in the ",i,j," form that StubServer's feed filter matches.
        assertEquals(",2,5,", sent[5]);

        MainActivity feed = launchFeed(null);
        feed.findViewById(R.id.sent).performClick();
        // The sent view must list both posts of the sent list, the newer post 2 first.
        waitFor(() -> MainActivity.items.size() == 2);
        assertEquals("வணக்கம்", MainActivity.items.get(0).title);
        assertEquals("title1", MainActivity.items.get(1).title);
    }

    @Test
    public void fifthCategoryIsRefused() {
        open(true);
        CheckBox[] boxes = new CheckBox[AppStorage.CATEGORIES.length];
        categories(boxes);
        for (int i = 0; i < 5; i++)
            boxes[i].setChecked(true);
        // The fifth check must be undone while the counter stays at 4.
        assertFalse(boxes[4].isChecked());
        assertEquals(4, chat.checkedCount);
        assertEquals("Select only 4 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyChoiceKeepsTheDialogAndSendsNothing() throws Exception {
        open(true);
        Dialog dialog = categories(new CheckBox[AppStorage.CATEGORIES.length]);
        dialog.findViewById(R.id.send_chat_after_select_category).performClick();
        waitFor(() -> true);
        assertTrue(dialog.isShowing());
        assertFalse(chat.isFinishing());
        // StubServer's constructor creates the posts folder, so list() gives an empty array here,
        // not null.
        assertEquals(0, new File(folder.getRoot(), "posts").list().length);
    }

    @Test
    public void cancellingTheNameDialogClosesTheScreen() throws Exception {
        open(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(chat::isFinishing);
        // Cancelling must save no name, so the preference still gives its default.
        assertEquals("", AppStorage.getPreference("USER_NAME", "", chat));
    }
}
