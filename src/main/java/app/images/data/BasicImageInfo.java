/*
 * Immutable value holding an image's pixel width, height and MIME type string, which may be null.
 * Equality compares width, then height, then the MIME type through Preconditions.areEqual.
 */
package app.images.data;

import runtime.Preconditions;

public final class BasicImageInfo {
    public final int width;
    public final int height;
    public final String mimeType;

    public BasicImageInfo(int i, int i2, String str) {
        this.width = i;
        this.height = i2;
        this.mimeType = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BasicImageInfo)) {
            return false;
        }
        BasicImageInfo basicImageInfo = (BasicImageInfo) obj;
        if (this.width != basicImageInfo.width) {
            return false;
        }
        if (this.height != basicImageInfo.height) {
            return false;
        }
        return Preconditions.areEqual(this.mimeType, basicImageInfo.mimeType);
    }

    public final int hashCode() {
        // For width 100 and height 50 this gives (100*31+50)*31 = 97650, and the MIME type's hash
        // is added to that.
        int i = ((this.width * 31) + this.height) * 31;
        String str = this.mimeType;
        // A null MIME type contributes 0 to the hash.
        return i + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("BasicImageInfo(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", mimeType=");
        return sb.append(this.mimeType).append(")").toString();
    }
}
