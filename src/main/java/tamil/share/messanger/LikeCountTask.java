/*
 * Background task that sends one GET to the like-count endpoint with the shown post's postId. The
 * response is only logged, and the pre and post hooks do nothing.
 */
package tamil.share.messanger;

import android.os.AsyncTask;
import android.util.Log;

class LikeCountTask extends AsyncTask<String, Void, Void> {
    final Full_View view;

    LikeCountTask(Full_View view) {
        this.view = view;
    }

    protected void onPreExecute() {
    }

    protected Void doInBackground(String... args) {
        try {
            String res = AppStorage.fetchUrl("http://posts-server.example/Apps/Tamil_ShareAll/add_like_count.php?AUTO_INCREMENT="+view.item.postId);
            Log.d("TEST", "RES " + res);
        }catch(Exception e) {
            Log.d("TEST", "EXP "+e);
        }
        return null;
    }

    protected void onPostExecute(Void obj) {
    }

}
