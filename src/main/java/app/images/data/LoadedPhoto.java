/*
 * PhotoStatus that carries a loaded photo. Equality and hashing depend only on the wrapped photo,
 * so two statuses holding equal CachedPhoto values compare equal.
 */
package app.images.data;

import runtime.Preconditions;

public final class LoadedPhoto extends PhotoStatus {
    /**
     * Typed as Object, although the constructor only accepts a CachedPhoto.
     */
    public final Object photo;

    public LoadedPhoto(CachedPhoto cachedPhoto) {
        this.photo = cachedPhoto;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadedPhoto)) {
            return false;
        }
        LoadedPhoto loadedPhoto = (LoadedPhoto) obj;
        if (!Preconditions.areEqual(this.photo, loadedPhoto.photo)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object photo = this.photo;
        // A null photo hashes to 0, matching equals, which treats two null photos as equal.
        if (photo == null) {
            return 0;
        }
        return photo.hashCode();
    }

    @Override
    public final String toString() {
        return "Loaded(photo=" + this.photo + ")";
    }
}
