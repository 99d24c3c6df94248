package app.editor;

import android.graphics.PointF;

/**
 * The brush of a freehand stroke: a square of side size around center, which follows the finger.
 * isPointerDown holds while a finger is on the canvas; a cancelled stroke keeps no points.
 */
public final class DrawState {
    public final PointF center = new PointF();
    public float size;
    /** Smooths the stroke while it is drawn, dropping points as it goes. */
    public boolean isFastMode;
    public boolean isCancelled;
    public boolean isPointerDown;
}
