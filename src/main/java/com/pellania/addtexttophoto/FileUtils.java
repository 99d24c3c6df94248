/*
 * Resolves a URI to a file path in three stages. Document URIs branch on their provider's
 * authority, other content URIs read the data column, file URIs give their own path, and anything
 * else yields null. getDataColumn runs every provider query and turns a missing row, a missing
 * column or any exception into null.
 */
package com.pellania.addtexttophoto;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Local file path of a document or media URI, or null when it has none.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id reads type:rest. For primary:DCIM/a.jpg, split[0] is primary and
            // split[1] is DCIM/a.jpg, which is appended to the external storage root.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    return null;
                case "com.android.providers.downloads.documents":
                    // A raw: id carries the path itself after its four-character prefix.
                    if (docId.startsWith("raw:")) return docId.substring(4);
                    try {
                        // Other download ids must be numeric; a non-numeric id makes parseLong
                        // throw and the result null.
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length < 2 || !"image".equals(split[0])) return null;
                    // For image:42 the query selects the MediaStore row whose _ID is 42.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Document URIs also have the content scheme, so they must be tested first.
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(context, uri, null, null);
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
