/*
 * Value type for a template's path list and viewport size, with equality and hashing over all
 * three fields.
 */
package app.images.data;

import runtime.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable data model for a template: its paths and viewport size.
 */
public final class Template {

    public final List paths;
    public final float viewportW;
    public final float viewportH;

    public Template(ArrayList paths, float viewportW, float viewportH) {
        // The given list is stored as is, so later changes to it show through and alter equals and
        // hashCode.
        this.paths = paths;
        this.viewportW = viewportW;
        this.viewportH = viewportH;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Template)) return false;
        Template that = (Template) other;
        // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // floatToIntBits in hashCode.
        return Preconditions.areEqual(this.paths, that.paths)
                && Float.compare(this.viewportW, that.viewportW) == 0
                && Float.compare(this.viewportH, that.viewportH) == 0;
    }

    @Override
    public int hashCode() {
        // A null paths list makes this throw NullPointerException.
        int result = paths.hashCode();
        result = 31 * result + Float.floatToIntBits(this.viewportW);
        return 31 * result + Float.floatToIntBits(this.viewportH);
    }

    @Override
    public String toString() {
        return "Template(paths=" + this.paths + ", viewportW=" + this.viewportW + ", viewportH=" + this.viewportH + ")";
    }
}
