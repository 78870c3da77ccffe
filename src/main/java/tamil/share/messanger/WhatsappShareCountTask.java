/*
 * Background task that sends one GET to the share-count endpoint with the shown post's postId and
 * only logs the reply. Like LikeCountTask, its pre and post hooks are empty and failures are only
 * logged.
 */
package tamil.share.messanger;

import android.os.AsyncTask;
import android.util.Log;

class WhatsappShareCountTask extends AsyncTask<String, Void, Void> {
    final Full_View view;

    WhatsappShareCountTask(Full_View view) {
        this.view = view;
    }

    protected void onPreExecute() {
    }

    protected Void doInBackground(String... args) {
        try {
            String res = AppStorage.fetchUrl("http://posts-server.example/Apps/Tamil_ShareAll/add_whatsaap_shared_count.php?AUTO_INCREMENT="+view.item.postId);
            Log.d("TEST", "RES " + res);
        }catch(Exception e) {
            Log.d("TEST", "EXP "+e);
        }
        return null;
    }

    protected void onPostExecute(Void obj) {
    }

}
