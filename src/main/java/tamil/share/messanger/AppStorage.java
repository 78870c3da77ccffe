/*
 * Static helpers for storage and network. They keep the app's folders under the public Pictures
 * and Movies directories and read and write string values in the private "INFO" preferences file.
 * They also check DownloadManager status, decode saved images and fetch URL bodies as text. Every
 * path helper rebuilds the folder path and calls mkdirs first, so the folder exists before any
 * lookup or write. The directory getters return a path relative to the public directory, and
 * callers such as ImageDiskCache join it back onto that directory. All preference helpers go
 * through savePreference and getPreference, so keys like "GET_SENT_MESSGAE" and
 * "GETSCREEN_MESSAGE_CATEGORY" share one file.
 */
package tamil.share.messanger;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppStorage {


    /**
     * Folder name appended under both public directories, and the prefix of every relative path
     * the directory getters return. It is a mutable public static, so changing it moves every
     * later lookup.
     */
    public static String APP_FOLDER_NAME = "Tamil Share Messanger";
    /**
     * Category labels shown as checkboxes in Settings. A label's position here is the number
     * stored in the saved category string, so reordering or inserting entries changes which saved
     * selection maps to which label.
     */
    static String CATEGORIES[] = {
            "காமெடி ஜோக்ஸ்",
            "செய்திகள்","சினிமா",
            "அரசியல்",
            "வேலைவாய்ப்பு",
            "\u0bb5\u0bc0\u0b9f\u0bbf\u0baf\u0bc7\u0bbe",
            "காலை வணக்கம்",
            "வாழ்த்துக்கள்",
            "விவசாயம்",
            "\u0b86\u0bb0\u0bc7\u0bbe\u0b95\u0bcd\u0b95\u0bbf\u0baf\u0bae\u0bcd",
            "ஜோதிடம்",
            "சமையல் குறிப்புகள்",
            "அழகு குறிப்புகள்",
            "தத்துவங்கள்",
            "தொழில்நுட்பம்",
            "கதை",
            "மற்றது",
            "உண்மைகள்",
            "\u0b86\u0bb2\u0bc7\u0bbe\u0b9a\u0ba9\u0bc8",
            "தகவல்கள்"
    };

    /**
     * Creates the app folder under Movies if it is absent. It returns only the relative part,
     * "Tamil Share Messanger/", not the absolute path.
     */
    public static String getVideoDirectory() {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        destinationPath += "/"+APP_FOLDER_NAME + "/";
        new File(destinationPath).mkdirs();
        return APP_FOLDER_NAME + "/";
    }

    public static String getSentMessages(Context activity) {
        return getPreference("GET_SENT_MESSGAE", "", activity);
    }

    /**
     * Returns the absolute path of a file inside the app's Pictures folder, or null when the file
     * does not exist. The folder is created as a side effect even on a miss.
     */
    public static String getPicturePath(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME + "/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() )
            return file.getAbsolutePath();
        return null;
    }

    public static void saveSentMessages(String str, Context activity) {
        savePreference("GET_SENT_MESSGAE", str, activity);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored, so a
     * read right after it sees the new value.
     */
    public static void savePreference(String id, String str, Context activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(id, str);
        editor.commit();
    }

    /**
     * Returns true only while the download is pending, running or paused. A finished or failed
     * download, or an id the manager has no row for, gives false. The cursor is closed on both
     * paths before returning.
     */
    public static boolean isDownloadActive(long id, Context activity) {
        DownloadManager.Query q = new DownloadManager.Query();
        DownloadManager d = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        q.setFilterById(id);
        Cursor c = d.query(q);
        // An empty cursor means there is no row for this id, which counts as not active.
        if( !c.moveToFirst() ) {
            c.close();
            return false;
        }
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        c.close();
        switch(status) {
            case DownloadManager.STATUS_PENDING:
                return true;
            case DownloadManager.STATUS_RUNNING:
                return true;
            case DownloadManager.STATUS_PAUSED:
                return true;
        }
        return false;
    }

    public static String getPicturesDirectory() {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME+"/";
        new File(destinationPath).mkdirs();
        return APP_FOLDER_NAME+"/";
    }

    /**
     * Returns the raw saved category string, or "" when none was saved. Settings reads it as
     * comma-wrapped indexes, and PostsLoadTask sends it as it is.
     */
    public static String getSavedCategories(Context activity) {
        return getPreference("GETSCREEN_MESSAGE_CATEGORY", "", activity);
    }

    /**
     * Same lookup as getPicturePath, but under Movies.
     */
    public static String getVideoPath(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        destinationPath += "/"+APP_FOLDER_NAME + "/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() )
            return file.getAbsolutePath();
        return null;
    }

    public static String getPreference(String id, String defaultValue, Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences("INFO", Context.MODE_PRIVATE);
        return prefs.getString(id, defaultValue);
    }

    public static void saveCategory(String category, Context context) {
        savePreference("GETSCREEN_MESSAGE_CATEGORY", category, context);
    }

    /**
     * Writes the same key as saveCategory, so the two are interchangeable.
     */
    public static void storeCategory(String category, Context context) {
        savePreference("GETSCREEN_MESSAGE_CATEGORY", category, context);
    }

    /**
     * Returns the relative path of the ".tmp" subfolder of the app's Pictures folder, after
     * creating it. ImageDiskCache stores its files there.
     */
    public static String getTempDirectory() {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME+"/.tmp/";
        new File(destinationPath).mkdirs();
        return APP_FOLDER_NAME+"/.tmp/";

    }

    /**
     * Only checks that the file exists. Like the other lookups, it creates the folder even when
     * the file is absent.
     */
    public static boolean hasPicture(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME+"/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() )
            return true;
        return false;
    }

    /**
     * Gives a day-first string separated by underscores with no slashes, so it can be used in a
     * file name. It is formatted in the device's default time zone.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        String currentDate = sdf.format(new Date());
        return currentDate.trim();
    }

    public static boolean hasVideo(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()+"/"+APP_FOLDER_NAME+"/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() )
            return true;
        return false;
    }
    /**
     * Decodes a saved picture with inSampleSize 5 in RGB_565 (two bytes per pixel, no alpha), then
     * scales it uniformly to fit a 400 by 400 box. Example: an 800x600 decode gives sx 0.5, sy
     * 0.667 and s 0.5, so the result is 400x300. A 200x100 decode gives s 2 and is scaled up to
     * 400x200.
     */
    public static Bitmap loadScaledBitmap(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME+"/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 5;
            try {
                // decodeFile returns null for an unreadable file; the getWidth call below then
                // throws, and the catch turns that into null.
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                final int maxWidth = 400;
                final int maxHeight = 400;
                float sx = (float)maxWidth/ bmp.getWidth();
                float sy = (float)maxHeight/ bmp.getHeight();
                // Taking the smaller factor keeps the aspect ratio and keeps both sides within
                // 400.
                float s = Math.min(sx, sy);
                Matrix mat = new Matrix();
                mat.postScale(s,s);
                // The filter flag smooths the resampled pixels.
                return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            }catch(Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Decodes at full resolution in RGB_565. Returns null if the file is missing or cannot be
     * decoded.
     */
    public  static Bitmap loadBitmap(String path) {
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        destinationPath += "/"+APP_FOLDER_NAME+"/";
        File dest = new File(destinationPath);
        dest.mkdirs();
        File file = new File(dest, path);
        if( file.exists() ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }catch(Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sends a GET to the address and returns the whole body as UTF-8 text, or "" on any failure,
     * including a bad URL, a connection error or an error status that makes getInputStream throw.
     * Once opened, the connection is disconnected in finally on every path.
     */
    public static String fetchUrl(String address) {
        String content = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int bytesRead;
            while (true) {
                // Each read fills at most 1024 bytes. read returns -1 at end of stream, which the
                // <=0 test catches.
                byte[] buffer = new byte[1024];
                bytesRead = in.read(buffer);
                if (bytesRead <=0)
                    break;
                body.write(buffer, 0, bytesRead);
            }
            // Decoded once at the end, so a character split between two reads stays whole.
            content = body.toString("UTF-8");
        } catch (Exception e) {
            content = "";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return content;
    }

}
