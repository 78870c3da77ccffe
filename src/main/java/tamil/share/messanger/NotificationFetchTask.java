/*
 * Background task that reads a user id from a remote text file. It sends at most one notification
 * per id, using a saved preference as the sent flag. The first time an id is seen, it fetches that
 * user's posted data. onPostExecute then parses the data and hands it to the receiver.
 */
package tamil.share.messanger;

import android.os.AsyncTask;

class NotificationFetchTask extends AsyncTask<String, Void, Void> {

    final NetworkChangeReceiver receiver;
    String notificationText = "";
    boolean notificationSent = false;

    NotificationFetchTask(NetworkChangeReceiver caller) {
        receiver = caller;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            notificationText = AppStorage.fetchUrl(
                    "http://content.example/Apps//Tamil_ShareAll/Notification.txt");

            // The file must hold only an integer. Text such as "42\n" trims to 42, while anything
            // else throws. In that case notificationSent stays false and nothing is shown.
            int userId = Integer.parseInt(notificationText.trim());

            String cached = AppStorage.getPreference(
                    userId + " NOTIFICATION_SENT", "", receiver.context
            );

            if (cached.length() == 0) {
                // The id is marked "YES" before the post data is fetched, so it counts as handled
                // even if that second fetch fails. Running again with id 42 finds "YES" and skips
                // the fetch.
                AppStorage.savePreference(userId + " NOTIFICATION_SENT", "YES", receiver.context);
                notificationSent = true;
                String postUrl = "http://posts.example/Apps/Tamil_ShareAll/get_data_posted_by_user.php?POSTED_BY_USER="
                        + userId;
                notificationText = AppStorage.fetchUrl(postUrl);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Both conditions are needed. After a skipped run, notificationText still holds the id
        // text, such as "42", and only the flag stops it from being parsed as a post.
        if ((notificationText.length() > 1) && notificationSent) {
            ShareItem item = MainActivity.parseItem(notificationText.trim());
            receiver.showNotification(item);
        }
    }
}
