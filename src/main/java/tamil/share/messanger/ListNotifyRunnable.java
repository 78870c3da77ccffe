/*
 * Posted to the UI thread by DownloadMonitorThread once a download ends, so the adapter redraws
 * its rows.
 */
package tamil.share.messanger;

 class ListNotifyRunnable implements Runnable
 {
    final DownloadMonitorThread monitor;

     ListNotifyRunnable(DownloadMonitorThread monitorThread)
    {
      this.monitor = monitorThread;
    }

    public void run()
    {
      monitor.adapter.notifyDataSetChanged();
    }
  }
