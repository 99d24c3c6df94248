package app.editor;

/**
 * One colour setting of a path (its fill, stroke or shadow) with its gradient, or null for a plain
 * colour. PathListAction puts one back on a path to undo or redo a style change.
 */
public final class GradientSlot {
    public final int fillColor;
    public final GradientModel fillStyle;

    public GradientSlot(int fillColor, GradientModel fillStyle) {
        this.fillColor = fillColor;
        this.fillStyle = fillStyle;
    }
}
