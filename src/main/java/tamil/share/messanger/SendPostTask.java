/*
 * Sends a post from Post_Chat in the background, showing a blocking progress dialog while it runs.
 * onPreExecute shows the dialog, doInBackground calls saveSentPostId off the main thread, and
 * onPostExecute closes the dialog and finishes the activity.
 */
package tamil.share.messanger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class SendPostTask extends AsyncTask<String, Void, Void> {

    final Post_Chat chat;
    private ProgressDialog progressDialog;

    SendPostTask(Post_Chat caller) {
        chat = caller;
        // A ProgressDialog needs the activity as its context, so the task must be built while
        // Post_Chat is alive.
        progressDialog = new ProgressDialog(chat);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            chat.saveSentPostId();
        } catch (Exception ex) {
            Log.d("TEST", "EXP " + ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (progressDialog.isShowing()) {
            // If the activity is already finishing, it returns early, skipping both the dismiss
            // and another finish call.
            if (chat.isFinishing()) return;
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
        chat.finish();
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Sending POST Please don't quit...");
        progressDialog.setCanceledOnTouchOutside(false);
        // A non-cancelable dialog keeps the user from leaving the screen by back press or an
        // outside tap while the upload runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
