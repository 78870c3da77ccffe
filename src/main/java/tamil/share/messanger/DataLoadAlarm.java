/*
 * Registers four daily wake-up alarms that each start Data_Load_Service. They are set for 08:00,
 * 11:00, 17:00 and 19:00 in the device's local time. Each alarm has its own PendingIntent, all
 * built from the same service Intent. Calling scheduleAlarms again with the same request codes
 * updates those PendingIntents rather than adding new alarms.
 */
package tamil.share.messanger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class DataLoadAlarm {

    static void scheduleAlarms(Context caller) {
        Log.d("TEST","alarm started");

        // The request codes must differ. PendingIntents that share the same Intent and request
        // code are treated as one, so with a single code the later setRepeating calls would
        // replace the earlier alarms. Each code matches its hour.
        final int requestCode8 = 8;
        final int requestCode11 = 11;
        final int requestCode17 = 17;
        final int requestCode19 = 19;
        PendingIntent pIntent8;

        // Set the alarms; each repeats once a day (86400000 ms)
        Calendar calendar = Calendar.getInstance();
        // The Calendar starts at the current moment and is then pinned to today at the given hour.
        // If that time has already passed today, AlarmManager fires the first trigger right away
        // and then repeats daily.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        pIntent8 = PendingIntent.getService(
                caller, requestCode8, new Intent(caller, Data_Load_Service.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) caller.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, so the service starts even while
        // the screen is off.
        manager.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent8);

        PendingIntent pIntent11;

        Calendar calendar11 = Calendar.getInstance();
        calendar11.set(Calendar.HOUR_OF_DAY, 11);
        calendar11.set(Calendar.MINUTE, 00);
        calendar11.set(Calendar.SECOND, 00);
        calendar11.set(Calendar.MILLISECOND, 00);

        pIntent11 = PendingIntent.getService(
                caller, requestCode11, new Intent(caller, Data_Load_Service.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        manager = (AlarmManager) caller.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar11.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent11);

        PendingIntent pIntent17;

        Calendar calendar17 = Calendar.getInstance();
        calendar17.set(Calendar.HOUR_OF_DAY, 17);
        calendar17.set(Calendar.MINUTE, 00);
        calendar17.set(Calendar.SECOND, 00);
        calendar17.set(Calendar.MILLISECOND, 00);

        pIntent17 = PendingIntent.getService(
                caller, requestCode17, new Intent(caller, Data_Load_Service.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        manager = (AlarmManager) caller.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar17.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent17);

        PendingIntent pIntent19;

        Calendar calendar19 = Calendar.getInstance();
        calendar19.set(Calendar.HOUR_OF_DAY, 19);
        calendar19.set(Calendar.MINUTE, 00);
        calendar19.set(Calendar.SECOND, 00);
        calendar19.set(Calendar.MILLISECOND, 00);

        pIntent19 = PendingIntent.getService(
                caller, requestCode19, new Intent(caller, Data_Load_Service.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        manager = (AlarmManager) caller.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar19.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent19);
    }
}
