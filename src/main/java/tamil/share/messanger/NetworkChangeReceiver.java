/*
 * Connectivity receiver that starts a NotificationFetchTask on each broadcast that finds a
 * connected network. The task hands a parsed item back to showNotification, which uses the context
 * saved in onReceive.
 */
package tamil.share.messanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for connectivity changes. Once a network is up, NotificationFetchTask
 * notifies the post named by the server's Notification.txt, once per id.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Kept from the last onReceive for showNotification, which runs after the task finishes.
     */
    Context context;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;
        if ("CONNECTED".equals(NetworkUtil.getConnectionStatus(ctx)))
            new NotificationFetchTask(this).execute("");
    }

    void showNotification(ShareItem item) {
        NotificationHelper helper = new NotificationHelper();
        helper.context = context;
        helper.userId = item.id;
        helper.showNotification(item);
    }
}
