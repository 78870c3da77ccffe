/*
 * Loads the first page of posts for MainActivity, choosing the query from the screen's mode. It
 * then replaces MainActivity.items with the parsed results and rebuilds the adapter. A progress
 * dialog shows from onPreExecute until the result arrives.
 */
package tamil.share.messanger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

class PostsLoadTask extends AsyncTask<String, Void, Void> {
    final MainActivity activity;
    private ProgressDialog progressDialog;
    String result;

    PostsLoadTask(MainActivity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    protected void onPreExecute() {
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
    }

    protected Void doInBackground(String... args) {
        try {
            String url = null;
            // Sent mode takes priority over notification mode, and both query posts by user id.
            // Sent mode uses the value stored under the sent-messages preference, and notification
            // mode uses the activity's notificationId. Otherwise the saved category string is sent
            // unencoded as MESSAGE_CATEGORY.
            if (activity.showingSent) {
                String myId = AppStorage.getSentMessages(activity);
                url = "http://users-server.example/Apps/Tamil_ShareAll/get_data_posted_by_user.php?POSTED_BY_USER=" + myId;
            } else if (activity.openedFromNotification ) {
                String myId = activity.notificationId;
                url = "http://users-server.example/Apps/Tamil_ShareAll/get_data_posted_by_user.php?POSTED_BY_USER=" + myId;
            } else {
                String CATEGORY = AppStorage.getSavedCategories(activity);
                url = "http://posts-server.example/Apps/Tamil_ShareAll/get_data.php?FROM=-500&MESSAGE_CATEGORY="+CATEGORY;
            }
            result = AppStorage.fetchUrl(url).trim();
        } catch (Exception e) {
            Log.d("TEST", "" + e);
        }
        return null;
    }

    protected void onPostExecute(Void obj) {
        if (progressDialog.isShowing()) {
            if (activity.isFinishing())
                return;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A result of zero or one character counts as empty and leaves the current list as it is.
        // Otherwise the list is replaced rather than appended to, using the same "<*..*>" record
        // separator as LoadMoreTask.
        if (result != null && result.length() > 1) {
            String data[] = result.split("<\\*..\\*>");
            MainActivity.items = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                ShareItem item = MainActivity.parseItem(data[i].trim());
                if( item != null )
                    MainActivity.items.add(item);
            }
            activity.setupAdapter();
        }
    }

}
