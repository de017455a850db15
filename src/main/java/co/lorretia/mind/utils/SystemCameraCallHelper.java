/*
 * Turns an image Uri into a file path: content Uris are resolved by querying the media DATA
 * column, and any other scheme returns the Uri's own path.
 */
package co.lorretia.mind.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SystemCameraCallHelper {

    public static String getPhotoPath(Uri uri, Context context) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            try {
                // The first row's value is returned; an empty result or any exception during the
                // query yields null, and an opened cursor is closed on each of these paths.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(column_index);
                    cursor.close();
                    return path;
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }

        return uri.getPath();
    }
}
