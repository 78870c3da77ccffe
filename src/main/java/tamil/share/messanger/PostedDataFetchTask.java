package tamil.share.messanger;

import android.os.AsyncTask;

/**
 * Fetches the latest post of the helper's user in the background. On the UI thread it turns the
 * result into a notification.
 */
class PostedDataFetchTask extends AsyncTask
{
    final NotificationHelper notifier;
    boolean fetched;
    String response;

    PostedDataFetchTask(NotificationHelper helper)
    {
        super();
        this.response = "";
        this.fetched = false;
        this.notifier = helper;
    }

    protected Void fetchPostedData(String[] params)
    {
        try {

            // Set before the request, so it only shows the request was tried. Any exception leaves
            // response as "".
            this.fetched = true;
            StringBuilder url = new StringBuilder();

            this.response = AppStorage.fetchUrl(url.append("http://api.example/Apps/Tamil_ShareAll/get_data_posted_by_user.php?POSTED_BY_USER=").append(this.notifier.userId).toString());

        }
        catch (Exception e) {
        }

        return null;
    }

    protected void deliverResult(Void result)
    {
        ShareItem item=null;
        // A response of 0 or 1 characters counts as no data, and no notification is shown.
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
    protected Object doInBackground(final Object[] param) {
        return this.fetchPostedData((String[])param);
    }
    protected void onPostExecute(final Object result) {
        this.deliverResult((Void)result);
    }
}
