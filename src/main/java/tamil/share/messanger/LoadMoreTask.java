/*
 * Fetches the next page of posts older than the last one in MainActivity.items, appends the parsed
 * items and refreshes the adapter. A progress dialog shows while it runs.
 */
package tamil.share.messanger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class LoadMoreTask extends AsyncTask<String, Void, Void> {
    final MainActivity activity;
    private ProgressDialog progressDialog;
    String result;

    LoadMoreTask(MainActivity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    protected void onPreExecute() {
        progressDialog.setMessage("Loading More Post...");
        progressDialog.show();
    }

    protected Void doInBackground(String... args) {
        try {
            // The page starts one below the last item's postId, e.g. a last id of "120" requests
            // FROM=119. An empty list or a non-numeric id throws here and leaves result null, so
            // nothing is appended.
            int size = MainActivity.items.size()-1;
            int FROM = Integer.parseInt(MainActivity.items.get(size).postId.trim());
            --FROM;
            Log.d("TEST", "LOAD MORE SIZE = " + FROM);
            String url = "http://posts-server.example/Apps/Tamil_ShareAll/get_data.php?FROM=" + FROM;
            result = AppStorage.fetchUrl(url).trim();
        }catch(Exception e) {
            Log.d("TEST", "EXP "+e);
        }
        return null;
    }

    protected void onPostExecute(Void obj) {
        if (progressDialog.isShowing()) {
            // If the activity is finishing, the results are dropped and the dialog is left alone.
            if (activity.isFinishing())
                return;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (result != null && result.length() > 1) {
            // Records are split on "<*", any two characters, then "*>"; e.g. "a<*01*>b" gives "a"
            // and "b". Records that parseItem turns into null are skipped.
            String data[] = result.split("<\\*..\\*>");
            for (int i = 0; i < data.length; i++) {
                ShareItem item = MainActivity.parseItem(data[i].trim());
                if( item != null )
                    MainActivity.items.add(item);
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

}
