/*
 * Static helpers over EditorViewModel's shared bitmap state: look up a bitmap by id, derive canvas
 * scale factors, and release the background photo. All three read the static fields bgImage,
 * bitmapCache, canvasWidth and canvasHeight directly, so they see whatever the editor last stored
 * there.
 */
package app.images.data;

import android.content.Context;
import android.graphics.Bitmap;

import runtime.Preconditions;
import kotlin.Pair;

import java.io.File;
import java.util.LinkedHashMap;

public final class BitmapCache {

    /**
     * Id -1024 selects the background photo rather than a cache entry. Any other id missing from
     * bitmapCache, or a missing background, yields null.
     */
    public static final Bitmap getBitmap(int id) {
        Bitmap bitmap2 = null;
        if (id == -1024) {
            CachedPhoto cachedPhoto = EditorViewModel.bgImage;
            if (cachedPhoto != null) {
                bitmap2 = cachedPhoto.bitmap;
            }
            return bitmap2;
        }
        LinkedHashMap linkedHashMap = EditorViewModel.bitmapCache;
        if (linkedHashMap.containsKey(id)) {
            bitmap2 = ((BitmapItem) kotlin.collections.MapsKt.getValue(linkedHashMap, id)).bitmap;
        }
        return bitmap2;
    }

    /**
     * With a background image, both sides are divided by the shorter one, so the shorter side
     * becomes 1: a 1200 x 800 canvas gives (1.5, 1.0). Without a background the result is (1, 1).
     */
    public static final Pair getScale() {
        Pair stylePair;
        if (EditorViewModel.bgImage != null) {
            float min = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
            stylePair = new Pair(EditorViewModel.canvasWidth / min, EditorViewModel.canvasHeight / min);
        } else {
            stylePair = new Pair(1.0f, 1.0f);
        }
        return stylePair;
    }

    /**
     * The background file is deleted only when it sits directly in the app's files/images
     * directory, so photos elsewhere are left alone. The bitmap is then recycled and bgImage
     * cleared, so it must not be drawn afterwards.
     */
    public static final void clear(Context context) {
        Preconditions.checkParameter("context", context);
        CachedPhoto cachedPhoto = EditorViewModel.bgImage;
        if (cachedPhoto != null && cachedPhoto.path != null) {
            File file = new File(context.getFilesDir(), "images");
            file.mkdir();
            File file2 = new File(cachedPhoto.path);
            if (Preconditions.areEqual(file2.getParentFile(), file)) {
                file2.delete();
            }
        }
        CachedPhoto cachedPhoto2 = EditorViewModel.bgImage;
        if (cachedPhoto2 != null) {
            cachedPhoto2.bitmap.recycle();
        }
        EditorViewModel.bgImage = null;
    }
}
