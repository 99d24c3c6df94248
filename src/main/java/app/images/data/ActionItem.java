/*
 * Holds one toolbar action: an id, image and text resource ids, and enabled and visible flags that
 * both start true. Equality and the hash cover all five fields, so two items are equal only when
 * their flags also match.
 */
package app.images.data;

public final class ActionItem {
    public final int id;
    public final int imageId;
    public final int textId;
    public boolean enabled;
    public boolean visible;

    public ActionItem(int id_, int imageId_, int textId_) {
        this.id = id_;
        this.imageId = imageId_;
        this.textId = textId_;
        this.enabled = true;
        this.visible = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ActionItem)) return false;
        ActionItem other = (ActionItem) obj;
        if (this.id != other.id) return false;
        if (this.imageId != other.imageId) return false;
        if (this.textId != other.textId) return false;
        if (this.enabled != other.enabled) return false;
        return this.visible == other.visible;
    }

    @Override
    public int hashCode() {
        // The fields are folded in declaration order with multiplier 31. For example, id 1,
        // imageId 2, textId 3 and both flags true give 33, then 1026, then 31807, then 986018.
        // Changing enabled or visible changes the hash of an item already stored in a hash-based
        // collection.
        int result = this.id;
        result = result * 31 + this.imageId;
        result = result * 31 + this.textId;
        result = result * 31 + (this.enabled ? 1 : 0);
        result = result * 31 + (this.visible ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MyAction(id=" + this.id + ", imageId=" + this.imageId + ", textId=" + this.textId
                + ", enabled=" + this.enabled + ", visible=" + this.visible + ")";
    }
}
