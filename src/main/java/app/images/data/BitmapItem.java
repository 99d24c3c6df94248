/*
 * Pairs a Bitmap with an integer size as a value object. Equality compares the bitmap through
 * Preconditions.areEqual and the size with ==.
 */
package app.images.data;

import android.graphics.Bitmap;

import runtime.Preconditions;

public final class BitmapItem {
    public final Bitmap bitmap;
    public final int size;

    public BitmapItem(Bitmap bitmap, int size) {
        this.bitmap = bitmap;
        this.size = size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BitmapItem)) return false;
        BitmapItem other = (BitmapItem) obj;
        if (!Preconditions.areEqual(this.bitmap, other.bitmap)) return false;
        return this.size == other.size;
    }

    @Override
    public int hashCode() {
        // The hash is the bitmap's own hashCode times 31 plus size, so it depends on the Bitmap's
        // hashCode implementation.
        int result = this.bitmap.hashCode();
        result = result * 31 + this.size;
        return result;
    }

    @Override
    public String toString() {
        return "MyBitmap(bitmap=" + this.bitmap + ", size=" + this.size + ")";
    }
}
