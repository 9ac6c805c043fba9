/*
 * Stand-in for Share2 (gdut.bsx.share2.FileUtil): turns a file into a uri another app may read.
 * Images, videos and audio go through the MediaStore (the existing row for the file, or a new
 * one); anything else, or a MediaStore that refuses, falls back to a file uri.
 */
package gdut.bsx.share2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        Uri collection = collectionFor(shareContentType);
        if (collection != null) {
            Uri uri = mediaUri(context.getContentResolver(), collection, shareContentType, file);
            if (uri != null) {
                return uri;
            }
        }
        return Uri.fromFile(file);
    }

    private static Uri collectionFor(String type) {
        if (type == null) {
            return null;
        } else if (type.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("audio/")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return null;
    }

    private static Uri mediaUri(ContentResolver resolver, Uri collection, String type, File file) {
        String path = file.getAbsolutePath();
        try {
            Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return ContentUris.withAppendedId(collection, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            if (!type.endsWith("/*")) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            }
            return resolver.insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
