/*
 * UI-thread task that asks a DownloadProgressPoller's adapter to redraw all list rows.
 */
package tamil.share.messanger;

 class ListRefresher implements Runnable
 {
    final DownloadProgressPoller owner;

     ListRefresher(DownloadProgressPoller poller)
    {
      this.owner = poller;
    }

    public void run()
    {
      owner.adapter.notifyDataSetChanged();
    }
  }
