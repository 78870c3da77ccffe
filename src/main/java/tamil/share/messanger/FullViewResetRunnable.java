package tamil.share.messanger;

 /**
  * Reloads the full view's video area on the UI thread after the monitored download ends.
  */
 class FullViewResetRunnable implements Runnable
 {
    final FullViewDownloadMonitor monitor;

     FullViewResetRunnable(FullViewDownloadMonitor downloadMonitor)
    {
      this.monitor = downloadMonitor;
    }

    public void run()
    {
        monitor.view.loadVideoView();
    }
  }
