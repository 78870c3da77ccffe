/*
 * Downloads a per-date list of user ids on a worker thread and, back on the UI thread, turns it
 * into scheduled notifications. doInBackground delegates to fetchNotificationData, which stores
 * the reply body in response. onPostExecute then calls deliverNotifications, which reads that same
 * field, so the field is the only hand-off between the two threads. Each of the five slots gets a
 * fresh NotificationHelper, filled from the service's index-paired arrays intervals and codes, and
 * notifyIfDue decides whether that slot is shown.
 */
package tamil.share.messanger;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Downloads today's notification list, a text file named by the current date. It then sets up one
 * NotificationHelper per slot.
 */
class DailyNotificationFetchTask extends AsyncTask<String, Void, Void>
{
    /**
     * The owning service. It is both each helper's Context and the source of the per-slot arrays.
     */
    final Data_Load_Service service;
    String response;

    DailyNotificationFetchTask(Data_Load_Service loadService)
    {
        this.response = "";
        this.service = loadService;
    }

    /**
     * params is never read; the URL depends only on the current date.
     */
    protected Void fetchNotificationData(String[] params)
    {
        try {
            // Errors are only logged. response then stays "" and no slot is set up.
            this.response = AppStorage.fetchUrl("http://api.example/Apps/Tamil_ShareAll/Notification/" + AppStorage.getCurrentDate() + ".txt");
            Log.d("TEST","DATA from server -"+response);

        }
        catch (Exception e) {
            Log.d("TEST","err "+e);
        }
        return null;
    }

    protected void deliverNotifications(Void result) {
       // The server sends five comma-separated user ids, one per scheduled slot
       if (this.response != null && this.response.length() > 1) {
            String[] userIds = this.response.split(",");
           Log.d("TEST","Length count -"+userIds.length);
            // Any other count is ignored as a whole. For example, "a,b,c,d" gives 4 parts and
            // nothing runs. "a,b,c,d,e," gives 5, because split drops trailing empty strings.
            if (userIds.length == 5) {
                int index;
                for (index = 0; index < 5; ++index) {
                    // Slot i pairs userIds[i] with hour intervals[i] and notification id codes[i].
                    NotificationHelper helper = new NotificationHelper();
                    helper.context = this.service;
                    helper.hour = this.service.intervals[index];
                    helper.userId = userIds[index];
                    helper.notificationId = this.service.codes[index];
                    helper.notifyIfDue();
                }
            }
        }
    }

    /**
     * AsyncTask runs this on a worker thread and passes its null result to onPostExecute, where it
     * is not used.
     */
    protected Void doInBackground(String... param) {
        return this.fetchNotificationData(param);
    }
    protected void onPreExecute(){}
    protected void onPostExecute(Void result) {
        this.deliverNotifications(result);
    }
}
