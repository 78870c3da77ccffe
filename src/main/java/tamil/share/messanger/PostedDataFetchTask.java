/*
 * AsyncTask that fetches, in the background, the data posted by the notifier's user. Back on the
 * UI thread, it parses the response with MainActivity.parseItem and passes any item to
 * showNotification. doInBackground and onPostExecute only delegate to fetchPostedData and
 * deliverResult, and the string parameters are never read.
 */
package tamil.share.messanger;

import android.os.AsyncTask;

class PostedDataFetchTask extends AsyncTask<String, Void, Void>
{
    final NotificationHelper notifier;
    boolean fetched;
    String response;

    PostedDataFetchTask(NotificationHelper helper)
    {
        this.response = "";
        this.fetched = false;
        this.notifier = helper;
    }

    protected Void fetchPostedData(String[] params)
    {
        try {

            // fetched is set before the request, so it stays true even if fetchUrl throws; the
            // exception is swallowed and response stays empty.
            this.fetched = true;

            this.response = AppStorage.fetchUrl("http://api.example/Apps/Tamil_ShareAll/get_data_posted_by_user.php?POSTED_BY_USER=" + this.notifier.userId);

        }
        catch (Exception e) {
        }

        return null;
    }

    protected void deliverResult(Void result)
    {
        ShareItem item=null;
        // A response of zero or one characters is ignored, so an empty response from a failed
        // fetch shows nothing.
        if((this.response.length() > 1 )&& (this.fetched))
        {
            item = MainActivity.parseItem(this.response.trim());
            if(item != null)
            {
                this.notifier.showNotification(item);
            }
        }

    }
    protected void onPreExecute(){}
    protected Void doInBackground(String... param) {
        return this.fetchPostedData(param);
    }
    protected void onPostExecute(Void result) {
        this.deliverResult(result);
    }
}
