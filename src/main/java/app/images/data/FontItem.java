/*
 * Value describing one font in the font list: its name, and whether it is custom. In
 * ClickDispatcher, only custom fonts trigger onSelect.
 */
package app.images.data;

import runtime.Preconditions;

public final class FontItem {
    public final String name;
    public final boolean custom;

    public FontItem(String str, boolean z) {
        this.name = str;
        this.custom = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontItem)) {
            return false;
        }
        FontItem fontItem = (FontItem) obj;
        return Preconditions.areEqual(this.name, fontItem.name) && this.custom == fontItem.custom;
    }

    public final int hashCode() {
        // The hash is the name's hash times 31, plus 1 when custom, so "A" custom gives 65*31+1 =
        // 2016.
        return (this.name.hashCode() * 31) + (this.custom ? 1 : 0);
    }

    public final String toString() {
        return "FontItem(name=" + this.name + ", custom=" + this.custom + ")";
    }
}
