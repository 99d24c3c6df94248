/*
 * Callback that receives a loaded bitmap together with a type string.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;

public interface OnImageLoaded {
    void imageLoaded(Bitmap b, String type);
}
