/*
 * Value holder for a decoded photo bitmap with its file path and a type string. Equality, hashing
 * and the text form all cover these three fields.
 */
package app.images.data;

import android.graphics.Bitmap;

import runtime.Preconditions;

public final class CachedPhoto {
    public final Bitmap bitmap;
    /**
     * The only mutable field, so changing it changes equals and hashCode. It should not be changed
     * while the photo is held in a hash-based collection.
     */
    public String path;
    public final String type;

    public CachedPhoto(Bitmap bitmap, String str, String str2) {
        this.bitmap = bitmap;
        this.path = str;
        this.type = str2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CachedPhoto)) {
            return false;
        }
        CachedPhoto cachedPhoto = (CachedPhoto) obj;
        if (!Preconditions.areEqual(this.bitmap, cachedPhoto.bitmap)) {
            return false;
        }
        if (!Preconditions.areEqual(this.path, cachedPhoto.path)) {
            return false;
        }
        if (!Preconditions.areEqual(this.type, cachedPhoto.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on all three fields directly, so each must be non-null here. A null path
        // or type throws NullPointerException.
        int result = this.bitmap.hashCode() * 31;
        int pathHash = (this.path.hashCode() + result) * 31;
        return this.type.hashCode() + pathHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Photo(bitmap=");
        sb.append(this.bitmap);
        sb.append(", path=");
        String str = this.path;
        sb.append(str);
        sb.append(", type=");
        return sb.append(this.type).append(")").toString();
    }
}
