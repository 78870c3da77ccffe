/*
 * Runs on the UI thread to put a bitmap decoded by an ImageLoadRunnable onto the image view of
 * that loader's view holder.
 */
package tamil.share.messanger;

import android.graphics.Bitmap;

 class ImageSetRunnable implements Runnable
 {
    final Bitmap bitmap;
    final ImageLoadRunnable loader;

     ImageSetRunnable(ImageLoadRunnable imageLoader, Bitmap loadedBitmap)
    {
      this.loader = imageLoader;
      this.bitmap = loadedBitmap;
    }

    public void run()
    {
      loader.holder.image.setImageBitmap(bitmap);
    }
  }
