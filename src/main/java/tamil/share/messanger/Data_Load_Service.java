/*
 * Every start of this service launches one DailyNotificationFetchTask. That task reads intervals
 * and codes at indexes 0 to 4, so both arrays must keep five entries, matching the five ids the
 * server sends.
 */
package tamil.share.messanger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the four daily alarms of DataLoadAlarm. Fetches today's list of five ids and lets
 * NotificationHelper notify each slot whose hour has come, once.
 */
public class Data_Load_Service extends Service {

    /** Earliest hour of each slot, each one an hour at which an alarm starts this service. */
    int[] intervals = {8, 11, 17, 19, 19};
    /** Notification id of each slot. */
    int[] codes = {1, 2, 3, 4, 5};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new DailyNotificationFetchTask(this).execute(new String[]{""});
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
