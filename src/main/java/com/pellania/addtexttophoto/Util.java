/*
 * Provides static Android helpers: density conversions, keyboard toggling, a package presence
 * check, screen size and locale lookups with API-level branches, resolving a picked image URI to a
 * path or URI string, boolean preferences and a numeric-string test. The methods share no state.
 */
package com.pellania.addtexttophoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class Util {
    public static float pxFromDp(final Context context, final float dp) {
        // 16 dp at density 2.0 is 32 px; pxFromSp uses scaledDensity, so it also follows the
        // user's font-size setting.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromSp(final Context context, final float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void hideSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses toggleSoftInput, so the effect depends on whether the keyboard is currently shown.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * uri is a package name; getPackageInfo throwing NameNotFoundException is the only
     * not-installed signal.
     */
    public static boolean appInstalledOrNot(PackageManager pm, String uri) {
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static Point getScreenSize(Display display) {
        int width, height;

        // Display.getSize exists from API 13; older devices use getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        return new Point(width, height);
    }

    public static Locale getLocale(Context context) {
        // From API 24 the configuration holds a locale list, whose first entry is the primary
        // locale.
        if (Build.VERSION.SDK_INT >= 24)
            return context.getResources().getConfiguration().getLocales().get(0);
        else
            return context.getResources().getConfiguration().locale;
    }

    public static String getFname(Context context, Uri sourceuri) {
        String filepath = "";

        if (sourceuri.toString().startsWith("content://com.google.android.apps.photos.content")) {
            return sourceuri.toString();
        } else if (sourceuri.toString().startsWith("file://")) {
            return sourceuri.toString().substring(7);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            filepath = FileUtils.getPath(context, sourceuri);
            if (filepath != null) {
                return filepath;
            }
        }

        Cursor cursor = null;

        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        cursor = context.getContentResolver().query(sourceuri, projection, null, null, null);

        // The provider rename is applied after the query, so it only affects the check below,
        // which then returns the URI string instead of the column value.
        if (sourceuri.toString().startsWith("content://com.android.gallery3d.provider"))
            sourceuri = Uri.parse(sourceuri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));

        if (cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            if (sourceuri.toString().startsWith("content://com.google.android.gallery3d")) {
                filepath = sourceuri.toString();
            } else {
                // A missing column (-1) falls back to column 0.
                column_index = (column_index < 0 ? 0 : column_index);
                if (cursor.getCount() > 0) {
                    try {
                        String picturePath = cursor.getString(column_index);
                        // A null or unreadable value falls back to the URI string.
                        filepath = picturePath != null ? picturePath.trim() : sourceuri.toString();
                    } catch (Exception e) {
                        filepath = sourceuri.toString();
                    }
                } else {
                    filepath = sourceuri.toString();
                }
            }
            cursor.close();
        } else {
            filepath = sourceuri.toString();
        }

        return filepath;
    }

    public static void setBooleanToPref(Context activity, String nameOfValue, boolean val) {
        SharedPreferences settings;
        settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(nameOfValue, val);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public static boolean getBooleanFromPref(Context activity, String nameOfValue, boolean val) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(nameOfValue, val);
    }

    public static boolean isNumeric(String str) {
        // Optional sign, optional integer digits and dot, then at least one digit: "-12", "+3.5"
        // and ".5" match, while "1.", "1e3" and "" don't. A null str throws.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }
}
