/*
 * Runnable that asks the poller's Full_View to reload its image view once a download has ended.
 */
package tamil.share.messanger;

class CompletionNotifier implements Runnable {
    final DownloadPoller owner;

    CompletionNotifier(DownloadPoller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadImageView();
    }
}
