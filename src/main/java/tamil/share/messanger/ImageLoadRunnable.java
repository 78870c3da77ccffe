/*
 * Loads a list item's scaled bitmap from local storage off the UI thread and hands it to the UI
 * handler. ImageSetRunnable then puts it on the row's image view.
 */
package tamil.share.messanger;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

 class ImageLoadRunnable implements Runnable {
    final PostAdapter adapter;
    final Handler handler;
    final int position;
    final ViewHolder holder;

    ImageLoadRunnable(PostAdapter adapter, int itemPosition, Handler uiHandler, ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = itemPosition;
        this.handler = uiHandler;
        this.holder = viewHolder;
    }

    public void run() {
        // The file name joins the item's base name and image extension, the same way the download
        // listeners build the name they request.
        Bitmap bitmap = AppStorage.loadScaledBitmap(adapter.items.get(position).baseName + "." + adapter.items.get(position).imageExtension);
        Log.d("TEST", "nytes " + bitmap.getByteCount());
        handler.post(new ImageSetRunnable(this, bitmap));
    }
}
