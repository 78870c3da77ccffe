/*
 * Plain data holder filled by MainActivity.parseItem. Every server field is kept as a string, the
 * counts included. The last two fields are used only while a download of the post's media is
 * tracked.
 */
package tamil.share.messanger;

import android.widget.ProgressBar;

/**
 * One post of the feed, as MainActivity.parseItem reads it from a server record. id and baseName
 * hold the same value: the name of the post's media files and its key in preferences.
 */
public class ShareItem {
    String id;
    String baseName;
    /** The server's numeric AUTO_INCREMENT key: paging, like and share counts. */
    String postId;
    String userName;
    String title;
    String text;
    /**
     * parseItem sets it to the same value as text.
     */
    String description;
    String category;
    String imageExtension;
    String videoExtension;
    String sharedCount;
    String likeCount;
    /** DownloadManager id of the running download of this post's media, -1 when none. */
    long downloadId = -1;
    /** The row's progress bar while a monitor thread polls the download. */
    ProgressBar progressBar;
}
