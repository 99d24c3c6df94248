/*
 * Static one-call wrappers over framework APIs: a sticky broadcast lookup, the configuration
 * colour mode, the colour-space and config fields of BitmapFactory.Options, and clipping a path
 * out of a canvas.
 */
package app.images.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Path;

public abstract class ApiCompat {

    /**
     * With a null receiver nothing is registered; the call only returns the current sticky Intent
     * matching the filter, or null.
     */
    public static Intent registerReceiver(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, 4);
    }

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Later drawing on this canvas skips the area inside the path.
     */
    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }
}
