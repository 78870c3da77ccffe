/*
 * Tests Settings' two category dialogs, the alarms that start Data_Load_Service, and the
 * notifications posted on alarm runs and on connectivity changes. choose opens a dialog, sets
 * exactly the given categories and presses its confirm control. The tests then read the saved
 * categories, the latest toast, the alarm schedule and the NotificationManager shadow. One test
 * changes the default time zone, which is global to the JVM, and restores it in finally.
 */
package tamil.share.messanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndNotificationsTest extends StubTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    /** Opens one of Settings' dialogs through its button and checks the given categories. */
    static Dialog choose(Settings settings, int button, int... checked) {
        settings.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TableLayout table = dialog.findViewById(R.id.table_message_category);
        // All boxes are cleared first so only the listed categories end up checked. Box i sits in
        // row i / 2, column i % 2, so category 9 is row 4, column 1.
        for (int i = 0; i < AppStorage.CATEGORIES.length; i++)
            ((CheckBox) ((TableRow) table.getChildAt(i / 2)).getChildAt(i % 2)).setChecked(false);
        for (int i : checked)
            ((CheckBox) ((TableRow) table.getChildAt(i / 2)).getChildAt(i % 2)).setChecked(true);
        dialog.findViewById(R.id.send_chat_after_select_category).performClick();
        // The dialog is returned so the caller can tell whether the choice was accepted, since an
        // accepted choice closes it.
        return dialog;
    }

    @Test
    public void displayCategoriesAreSavedAndFilterTheFeedAndEmptyChoiceIsRefused() throws Exception {
        post(1, ",0,", "", "");
        post(2, ",2,", "", "");
        post(3, ",5,", "", "");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Posts 1, 2 and 3 are in categories 0, 2 and 5, so choosing 0 and 2 should leave posts 1
        // and 2 in the feed.
        assertFalse(choose(settings, R.id.display_categories, 0, 2).isShowing());
        assertEquals(",0,2,", AppStorage.getSavedCategories(settings));

        // An empty display choice must keep the dialog open and leave the saved list as it was.
        assertTrue(choose(settings, R.id.display_categories).isShowing());
        assertEquals("Select atleast any one...", ShadowToast.getTextOfLatestToast());
        assertEquals(",0,2,", AppStorage.getSavedCategories(settings));

        launchFeed(null);
        assertEquals(2, MainActivity.items.size());
        // The feed is newest first, so post 2 comes before post 1.
        assertEquals("title2", MainActivity.items.get(0).title);
    }

    @Test
    public void notificationCategoriesAreStoredAndEmptyChoiceDisables() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Unlike the display dialog, an empty notification choice is accepted: the dialog closes,
        // a toast reports notifications disabled and the saved categories read back empty.
        assertFalse(choose(settings, R.id.notification_categories, 4, 9).isShowing());
        assertEquals(",4,9,", AppStorage.getSavedCategories(settings));
        assertFalse(choose(settings, R.id.notification_categories).isShowing());
        assertEquals("Notification Disabled...", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppStorage.getSavedCategories(settings));
    }

    @Test
    public void alarmsStartTheServiceWhichNotifiesDueSlotsOnce() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone in which it is now 13:xx: the slots of 8 and 11 are due, those of 17 and 19 not.
            int offset = (13 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
            // %+03d gives a signed two-digit hour, so -7 becomes "-07" and 5 becomes "+05".
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
            for (int i = 1; i <= 5; i++)
                post(i, ",0,", "", "");
            // The day's notification file lists ids 501 to 505, one per post. Its name is computed
            // only after the zone change.
            write("Notification/" + AppStorage.getCurrentDate() + ".txt", "501,502,503,504,505");

            MainActivity feed = launchFeed(null);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) feed.getSystemService(Context.ALARM_SERVICE));
            List<Integer> hours = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                hours.add(at.get(Calendar.HOUR_OF_DAY));
                // 86400000 ms is one day, so each alarm must repeat daily.
                assertEquals(86400000, alarm.getIntervalMs());
            }
            hours.sort(null);
            assertEquals(List.of(8, 11, 17, 19), hours);
            // Any one alarm is enough: firing it must start Data_Load_Service, and its intent is
            // reused below.
            alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(Data_Load_Service.class.getName(), start.getComponent().getClassName());

            // The service is started twice to show that due slots are notified once only. With the
            // 8 and 11 slots due, exactly two notifications must exist, ids 1 and 2, for the first
            // two ids in the file.
            for (int run = 0; run < 2; run++) {
                Robolectric.buildService(Data_Load_Service.class, start).create().startCommand(0, run);
                waitFor(() -> true);
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(2, shadowOf(manager).size());
            assertEquals("title1", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("title2", shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void networkBackNotifiesANewIdOnceAndNothingWithoutNetwork() throws Exception {
        post(3, ",0,", "", "");
        post(4, ",0,", "", "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Notification.txt holds a single post id. With no active network, the broadcast for 504
        // must post nothing.
        write("Notification.txt", "504");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertEquals(0, shadowOf(manager).size());

        write("Notification.txt", "503");
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two broadcasts with the network up must still give a single notification for 503.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> true);
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("title3", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's tap intent must carry the post id under ISFROM_NOTIFICATION.
        assertEquals("503", tap.getStringExtra("ISFROM_NOTIFICATION"));
    }
}
