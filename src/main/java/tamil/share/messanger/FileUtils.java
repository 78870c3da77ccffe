/*
 * Turns an Android Uri into a filesystem path string. getPath first checks for a storage-framework
 * document Uri and branches on its provider authority. External storage, downloads and media
 * documents each get their own rule, using the is*Document helpers. Plain content Uris and file
 * Uris are handled after that. Every database lookup goes through getDataColumn, which reads the
 * _data column of the first matching row. Any case that cannot be resolved returns null.
 */
package tamil.share.messanger;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {

    public static String getPath(Context ctx, Uri pathUri) {
        String resolvedPath = null;
        // DocumentsContract only exists from KitKat onward, so document Uris are checked only on
        // those platforms. Older devices fall through to the scheme checks.
        final boolean useStorageApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (useStorageApi && DocumentsContract.isDocumentUri(ctx, pathUri)) {
            if (isExternalStorageDocument(pathUri)) {
                final String docId = DocumentsContract.getDocumentId(pathUri);
                // A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and
                // the relative path "DCIM/a.jpg".
                final String[] segments = docId.split(":");
                final String type = segments[0];

                // Only the primary volume is mapped, giving the external storage directory plus
                // "/DCIM/a.jpg". Any other volume leaves resolvedPath null.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + segments[1];
                }
            } else if (isDownloadsDocument(pathUri)) {
                final String rawId = DocumentsContract.getDocumentId(pathUri);
                // Newer platforms give "raw:<path>" or other non-numeric ids besides row numbers.
                if (rawId.startsWith("raw:"))
                    return rawId.substring(4);
                // After the "raw:" check, only all-digit ids are turned into a row lookup. This
                // keeps Long.valueOf from throwing on other id forms.
                if (!rawId.matches("\\d+"))
                    return null;
                final Uri base = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(rawId));
                resolvedPath = getDataColumn(ctx, base, null, null);
            } else if (isMediaDocument(pathUri)) {
                final String docId = DocumentsContract.getDocumentId(pathUri);
                final String[] parts = docId.split(":");
                final String mediaType = parts[0];

                Uri contentUri = null;
                // An id such as "image:42" selects the images table, and "42" is bound to the
                // _id=? selection. Unknown media types leave contentUri null, so no query runs.
                if ("image".equals(mediaType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(mediaType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        parts[1]
                };

                if (contentUri != null)
                    resolvedPath = getDataColumn(ctx, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(pathUri.getScheme())) {
            // A non-document content Uri is queried directly, with no selection.
            resolvedPath = getDataColumn(ctx, pathUri, null, null);
        } else if ("file".equalsIgnoreCase(pathUri.getScheme())) {
            // For file Uris, the path part of the Uri is already the filesystem path.
            resolvedPath = pathUri.getPath();
        }

        return resolvedPath;
    }

    public static String getDataColumn(Context ctx, Uri sourceUri, String condition,
                                       String[] args) {

        Cursor rows = null;
        final String targetColumn = "_data";
        final String[] projection = {
                targetColumn
        };

        try {
            // Only the _data column is requested, so the cursor holds that single column.
            rows = ctx.getContentResolver().query(sourceUri, projection, condition, args,
                    null);

            // A null cursor or one with no rows both produce null.
            if ((rows == null)) return null;
            if (rows.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
                // expose _data.
                int colIdx = rows.getColumnIndexOrThrow(targetColumn);
                return rows.getString(colIdx);
            }
        } finally {
            // The cursor is closed in finally, so it is released even on the early returns and
            // when an exception is thrown.
            if (rows != null) rows.close();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri location) {
        // Each of these helpers matches only the authority of the Uri, nothing else.
        return "com.android.externalstorage.documents".equals(location.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri location) {
        return "com.android.providers.downloads.documents".equals(location.getAuthority());
    }

    public static boolean isMediaDocument(Uri location) {
        return "com.android.providers.media.documents".equals(location.getAuthority());
    }
}
