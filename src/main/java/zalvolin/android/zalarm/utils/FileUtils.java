/*
 * Turns a Uri from a picker or provider into a filesystem path string, or null when no path can be
 * worked out. On API 19 and above, document Uris are split by provider authority. External storage
 * ids are mapped onto storage roots, while downloads and media ids become row lookups in a content
 * provider. Those lookups go through getDataColumn, which reads the _data column of the first
 * matching row. Plain content Uris are queried the same way, file Uris give their path directly,
 * and the class also exposes shared file comparator and filter instances.
 */
package zalvolin.android.zalarm.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

import zalvolin.android.zalarm.log.AppUtils;

public class FileUtils {
    public static Comparator<File> FILE_COMPARATOR = new FileComparator();
    /**
     * Accepts only regular files whose names do not begin with a dot.
     */
    public static FileFilter visibleFileFilter = new VisibleFileFilter();
    public static FileFilter fileFilter = new FileListFilter();

    /**
     * Resolves a document, content or file Uri to a filesystem path; null if it cannot be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        if (AppUtils.isLoggingEnabled()) {
            Log.d("FileUtils File -", "Authority: " + uri.getAuthority() + ", Fragment: " + uri.getFragment() + ", Port: " + uri.getPort() + ", Query: " + uri.getQuery() + ", Scheme: " + uri.getScheme() + ", Host: " + uri.getHost() + ", Segments: " + uri.getPathSegments().toString());
        }
        Uri contentUri;
        String selection;
        String[] selectionArgs;
        String selection2;
        String[] selectionArgs2;
        // DocumentsContract exists only from API 19, so older devices skip straight to the content
        // and file scheme checks.
        if (Build.VERSION.SDK_INT >= 19 && isDocumentUri(context, uri)) {
            if (isCloudDocumentUri(uri)) {
                path = getDocumentId(uri);
            } else if (isExternalStorageDocument(uri)) {
                // A document id such as "primary:Music/a.mp3" splits into the volume "primary" and
                // the relative path "Music/a.mp3", giving the external storage directory plus
                // "/Music/a.mp3".
                String[] split = getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    // For other volumes the relative path is tried under four fixed storage roots
                    // in this order; the first root where the file exists wins, and path stays
                    // null if none has it.
                    File file = getFileInDirectory("/storage/extSdCard", split[1]);
                    if (file != null) {
                        path = file.getAbsolutePath();
                    } else {
                        file = getFileInDirectory("/storage/sdcard1", split[1]);
                        if (file != null) {
                            path = file.getAbsolutePath();
                        } else {
                            file = getFileInDirectory("/storage/usbcard1", split[1]);
                            if (file != null) {
                                path = file.getAbsolutePath();
                            } else {
                                file = getFileInDirectory("/storage/sdcard0", split[1]);
                                if (file != null) {
                                    path = file.getAbsolutePath();
                                }
                            }
                        }
                    }
                }
            } else if (isDownloadsDocument(uri)) {
                String id = getDocumentId(uri);
                // The downloads document id must be a decimal row id, otherwise no path is
                // resolved and null is returned.
                try {
                    path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
                } catch (NumberFormatException e) {
                    Log.w("FileUtils", "Non-numeric downloads document id", e);
                }
            } else if (isMediaDocument(uri)) {
                // A media id such as "image:37" gives the type "image", which picks the external
                // images table, and the row id "37", used as the _id selection argument.
                String[] split2 = getDocumentId(uri).split(":");
                String type = split2[0];
                contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection2 = "_id=?";
                selectionArgs2 = new String[]{split2[1]};
                path = getDataColumn(context, contentUri, selection2, selectionArgs2);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path, without any
            // provider query.
            if (isGooglePhotosUri(uri)) {
                path = uri.getLastPathSegment();
            } else {
                // Any other content Uri is queried directly with no selection, taking the _data
                // column of its first row.
                contentUri = uri;
                selection = null;
                selectionArgs = null;
                path = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the filesystem path.
            path = uri.getPath();
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }

    /**
     * Queries only the _data column and reads it from the first row; an empty result, a null
     * cursor or any exception from the query gives null, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (AppUtils.isLoggingEnabled()) {
                    DatabaseUtils.dumpCursor(cursor);
                }
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            Log.w("FileUtils", "Error getting data column", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static boolean isCloudDocumentUri(Uri uri) {
        return false;
    }

    /**
     * Returns the child only when both the directory and the child exist, otherwise null.
     */
    private static File getFileInDirectory(String path, String childPath) {
        File directory = new File(path);
        if (!directory.exists()) {
            return null;
        }
        File file = new File(directory, childPath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
