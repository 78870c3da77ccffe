/*
 * Sends at most one notification per user id while that user's saved sent flag stays set.
 * notifyIfDue starts a PostedDataFetchTask once the current hour reaches the configured hour and
 * the flag is still empty. The task calls back showNotification with the parsed item.
 * showNotification builds a notification that opens MainActivity with the item's base name, and
 * posts it only if the flag is still empty, setting the flag first.
 */
package tamil.share.messanger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

public class NotificationHelper {
    /**
     * Hour of day, 0 to 23, from which notifyIfDue may fetch; the constructor sets 0, so by
     * default every hour qualifies.
     */
    int hour;
    /**
     * Serves as both the notification id and the PendingIntent request code.
     */
    int notificationId;
    /**
     * userId and context must be set before either method runs, since both build preference keys
     * and system calls from them.
     */
    String userId;
    Context context;
    NotificationHelper()
    {hour=0;notificationId=0;}
    void notifyIfDue() {
        Calendar cal = Calendar.getInstance();
         int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        // Fetch only once the scheduled hour has come and nothing was sent yet for this user
        if (hour <= currentHour) {
            if(AppStorage.getPreference(userId+"_NOTIFICATION_SENT","",context).length()==0) {
                Log.d("TEST", "time-" + hour);
                Log.d("TEST", "id-" + userId);
                Log.d("TEST", "id-" + notificationId);

                new PostedDataFetchTask(this).execute(new String[]{""});
            }
        }
    }

    void showNotification(ShareItem item) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ISFROM_NOTIFICATION", "" + item.baseName);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // the extra carries this item's base name.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // An empty title falls back to a fixed app title.
        String title = item.title.length() == 0 ? "Tamil ShareChat" : item.title;
        String ticker = "Tamil ShareChat";
        Notification notification = builder.setSmallIcon(R.drawable.new_share_msg).setTicker(ticker).setWhen(0).setAutoCancel(true).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(item.description)).setContentIntent(pendingIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentText(item.description).build();
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String sent=AppStorage.getPreference(userId+"_NOTIFICATION_SENT","",context);
        // The flag is checked again here because it may have been set after the fetch started. It
        // is written before notify so a repeat call is skipped.
        if(sent.length()==0) {
            AppStorage.savePreference(userId+"_NOTIFICATION_SENT","YES",context);
            manager.notify(notificationId, notification);
        }
    }
}
