/*
 * Two-level image cache for Volley's ImageLoader. An LruCache holds up to ten bitmaps, counted by
 * entry since sizeOf is not overridden. It is backed by JPEG files in the app's ".tmp" picture
 * folder. Files are named by the last path segment of the URL, so URLs ending in the same file
 * name share one file.
 */
package tamil.share.messanger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

class ImageDiskCache implements ImageLoader.ImageCache {

    final MainActivity activity;
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(10);

    ImageDiskCache(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap map = memoryCache.get(url);
        if( map != null )
            return map;

        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        // A URL ending in "/abc.jpg" maps to Pictures/Tamil Share Messanger/.tmp/abc.jpg. A URL
        // with no slash uses the whole string as the name. Returning null tells the loader to
        // fetch the image.
        File dest = new File (destinationPath, AppStorage.getTempDirectory()+url.substring(url.lastIndexOf("/")+1));
        if( dest.exists() ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(dest.getAbsolutePath(), options);
            if( bitmap != null ) {
                return bitmap;
            }
        }

        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

        try {
            String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            // getTempDirectory also creates the folder, which the FileOutputStream needs.
            File dest = new File(destinationPath, AppStorage.getTempDirectory()+url.substring(url.lastIndexOf("/")+1));
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            Log.d("TEST", "CACHING... ok");
        }catch(Exception e) {
            Log.d("TEST", "CACHING..."+e);
        }
        // Runs even when the disk write failed, so the bitmap is still cached in memory.
        memoryCache.put(url, bitmap);
    }
}
