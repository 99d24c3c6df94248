package com.bumptech.glide;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's content helper (its package is a merge artefact of the shrinker, not Glide's).
 */
public final class ContentUtils {

    /**
     * The file path behind uri: its own path for a file Uri, the MediaStore "_data" column for a
     * content Uri, or null when there is none. Only API 28 and lower read paths this way.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
