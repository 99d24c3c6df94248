/*
 * Holds an editable shape as a list of points, a rotation in radians, an unrotated box and style
 * fields, and turns the points into a Path through the subclass's updatePath. Points are in units
 * of the shorter side of the drawing rectangle. Editing calls such as translate, rotate, mirror,
 * resizeWithin and mapPointsBetween move the points and then rebuild outline, while updateAnchor
 * and computeBounds2 refresh box from them. Drawing runs through drawWithChildren, which scales
 * outline and the children's outlines into renderPath, then drawShape for shadow, fill and stroke,
 * then drawHandles for the editing markers. toString and deserialize write and read the same
 * newline-separated field layout, and all these methods share one Paint, Matrix and set of scratch
 * rects and points per shape.
 */
package app.shape;

import kotlin.collections.CollectionsKt;
import app.editor.GradientModel;
import app.images.data.ApiCompat;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;
import app.images.data.PathStyle;
import app.images.data.TextLayout;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.points.PointListParser;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;

import com.pellania.addtexttophoto.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class Shape {

    /**
     * When true, drawWithChildren clips the shape's drawing to the destination rectangle; handles
     * are drawn after that clip is undone either way.
     */
    public static boolean clipToBounds = true;
    /**
     * Kind code given to the constructor; isCorner uses it to set tightFit, and toString writes it
     * as the first field.
     */
    public final int type;
    /**
     * deserialize fills these from entries 1 to 3, the positions where toString writes the index
     * fields of previous, sibling and parent, with -1 for none.
     */
    public int leftIndex = -1, rightIndex = -1, topIndex = -1;
    public int groupIndex = -1;
    /**
     * Owning shape of a child; hasParent, computeGroupBounds and drawShadow test it, and
     * computeGroupBounds stops at once for a shape that is its own parent.
     */
    public Shape parent;
    /**
     * When set, a gradient replaces the plain color in drawShape; the saved copies are deep copies
     * taken by saveColors.
     */
    public GradientModel strokeStyle, savedStrokeStyle;
    public GradientModel fillStyle, savedFillStyle;
    public Path.FillType fillType = Path.FillType.WINDING;
    /**
     * ARGB colors; when drawn, their alpha is multiplied by the shape's alpha.
     */
    public int strokeColor = 0xFF000000, fillColor = -1;
    public int savedStrokeColor, savedFillColor, savedShadowColor;
    /**
     * Stroke width as a fraction of the shorter side of the destination rectangle; drawShape
     * multiplies it by that side, so 0.01 at 1000 pixels gives a 10 pixel stroke.
     */
    public float strokeWidth = 0.01f, thickness;

    public boolean closed = false;
    public boolean snapped;
    public boolean marked;
    /**
     * Selects what drawHandles draws: 1 and 2 draw all control points, 3 the two end handles, 4
     * and 5 the fill or stroke gradient stops, and any other value nothing.
     */
    public int drawMode;
    public int endIndex = -1;
    public Paint.Cap strokeCap = Paint.Cap.SQUARE;
    public Paint.Join strokeJoin = Paint.Join.MITER;
    /**
     * rotation is in radians, since computeGroupBounds converts it to degrees for Matrix;
     * startRotation is the base that rotate adds its delta to.
     */
    public float rotation, startRotation;
    public float pivotOffset, handleSpacing;

    /**
     * Coordinates are fractions of the shorter side of the drawing rectangle, so x 0.5 lands 400
     * pixels from the left edge of an 800 pixel square.
     */
    public final ArrayList<PointF> points = new ArrayList<>();
    public final ArrayList<Shape> children = new ArrayList<>();
    public final PointF pivot = new PointF();
    /**
     * cachedWidth is set only on the scaled-down branch of drawWithChildren, and the erase branch
     * of drawShape reads it to keep its outline width constant on screen.
     */
    public float cachedWidth, cachedWidthValue;
    /**
     * alpha runs from 0 to 255 and scales the alpha of every color that drawShape draws.
     */
    public int layer, alpha, savedAlpha;
    /**
     * Handle dot width in pixels; isNearEndpoint also uses it as the touch tolerance.
     */
    public float handleRadius;
    public boolean erase;
    public int sourceIndex = -1;
    public boolean mirrored;
    public boolean enabled;
    /**
     * Stepped through 0 to 3 each time the shape is mirrored; see cycleState.
     */
    public int cycleMode;
    /**
     * Scratch copy that updateAnchor turns back to zero rotation for measuring; releaseCopy and
     * releaseHelpers free it.
     */
    public Shape copyPreview;
    public boolean opaque;
    public boolean showPointOutline;
    public boolean noFill, noStroke;
    public float shadowRadius;
    public int blurPasses = 2;
    public int shadowColor = 0xFF000000;
    public float shadowDx, shadowDy;
    public boolean grouped;
    public boolean selectable;
    public boolean locked;
    public boolean flag;
    /** Marks a shape that ItemUpdateAction has not updated yet; the rulers pass it over. */
    public boolean dirty;
    /** A scratch mark for passes over several shapes, such as renumbering pasted groups. */
    public boolean processed;
    /** The glow offsets kept when the glow panel opens, for its undo step. */
    public float shadowBlurScale, strokeScale;
    /**
     * Set once from isCorner; for these types updateAnchor reads the box straight from the first
     * and last points and does not measure a copy.
     */
    public final boolean tightFit;
    public Shape previous;
    public Shape sibling;
    public Shape next;
    public Shape overlay;
    public Shape fallback;
    public PointF[] cornerPoints;
    /**
     * One Paint serves shadow, fill, stroke and handle drawing; each step sets the color, style
     * and width it needs, and the steps that change the mask filter, shader or anti-alias put them
     * back.
     */
    public final Paint paint = new Paint();
    /**
     * Path in shape units, rebuilt by updatePath through rebuildPath; drawing scales a copy of it
     * into renderPath.
     */
    public final Path outline = new Path();
    public int index;
    /**
     * Passed as the tight argument of updatePath; syncTightBounds may flip it for children.
     */
    public boolean tightBounds = true;
    public final RectF tempRect = new RectF();
    /**
     * Pixel path for the current draw, built from outline by drawWithChildren or drawShadow and
     * read by drawShape; computeGroupBounds also uses it as scratch.
     */
    public final Path renderPath = new Path();
    public final Matrix transform = new Matrix();
    public final RectF boundsRect = new RectF();
    public final PointF scratchPoint = new PointF();
    public final PointF tempPoint = new PointF(), rotatedPoint = new PointF();
    public PointF[] anchors;
    /**
     * Bounds of the shape with its rotation undone, in shape units; drawShape uses its area for
     * shadow size, and gradients are laid out over it.
     */
    public final RectF box = new RectF();
    /**
     * The lazy holders create their objects on first use; getBounds returns the rect, which
     * computeGroupBounds fills from the combined path of the shape and its children.
     */
    public final Lazy groupBounds = LazyKt.lazy(PathRectSupplier.RECT_FACTORY);
    public final Lazy groupPath = LazyKt.lazy(PathRectSupplier.PATH_FACTORY);
    /**
     * The box that resetToBox returns the first and last points to.
     */
    public final RectF initialBox = new RectF();
    /**
     * Angle change applied by the latest rotate call; rotate adds it to startRotation to get the
     * new rotation.
     */
    public float rotationDelta;
    /**
     * Point index that drawControlPoints marks with a move bitmap, or -1 for none.
     */
    public int selectedIndex = -1;
    /**
     * Copy made by createPreview, turned by the pending angle; released before each new preview
     * and by releaseHelpers.
     */
    public Shape rotationPreview;
    /**
     * Cached blur filter and the pixel radius it was built for, so drawShape builds a new
     * BlurMaskFilter only when that radius changes.
     */
    public BlurMaskFilter blurFilter;
    public float lastBlurRadius = -1f;
    /**
     * Reused buffer of x, y pixel pairs for drawControlPoints, reallocated only when the point
     * count changes.
     */
    public float[] screenCoords;

    /**
     * Starts fully opaque with an anti-aliased, bitmap-filtering paint, and handleRadius starts at
     * the app's default text size.
     */
    public Shape(int t) {
        type = t;
        alpha = 255;
        handleRadius = MainActivity.textSizeDefault;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        tightFit = isCorner(t);
    }

    /**
     * Decodes option bits for rotate: bit 4 turns snapping off even if stick is true, bit 8
     * rebuilds the path afterwards, and bit 16 makes the new rotation relative to the current one.
     * Mask 28 (4 + 8 + 16) thus gives an unsnapped, relative rotation with a rebuilt path, and
     * mask 20 (4 + 16) the same without the rebuild.
     */
    public static void rotateAroundPivot(Shape shape, float angle, PointF p, boolean stick, int mask) {
        if ((mask & 4) != 0)
            stick = false;
        boolean offsetIt = (mask & 8) != 0;
        boolean setDelta = (mask & 16) != 0;
        shape.rotate(angle, p, stick, offsetIt, setDelta);
    }

    /**
     * Closed shapes and shapes chained to a next shape have no free end, so they never match.
     */
    public static boolean isNearEndpoint(Shape s, PointF point) {
        if (s.closed || s.next != null) {
            return false;
        }
        RectF tmpRect = EditorViewModel.tmpRect;
        // Points are scaled by the shorter side of the editor rectangle so the comparison with the
        // touch point is in pixels.
        float shortRect = Math.min(tmpRect.width(), tmpRect.height());
        PointF p0 = s.getPoint(0);
        final float x0 = p0.x * shortRect;
        final float y0 = p0.y * shortRect;
        final float d0x = Math.abs(point.x - x0);
        final float d0y = Math.abs(point.y - y0);
        // Each axis is tested on its own, so the hit area is a square reaching handleRadius each
        // way: at shorter side 1000, point (0.2, 0.3) and handleRadius 40, a touch at (230, 330)
        // is near because both gaps are 30.
        final boolean p0Near = (d0x <= s.handleRadius) && (d0y <= s.handleRadius);

        p0 = s.getPoint(s.getPointCount() - 1);
        final float x1 = p0.x * shortRect;
        final float y1 = p0.y * shortRect;
        final float d1x = Math.abs(point.x - x1);
        final float d1y = Math.abs(point.y - y1);
        final boolean p1Near = (d1x <= s.handleRadius) && (d1y <= s.handleRadius);

        return p0Near || p1Near;
    }

    /**
     * Rebuilds outline in display mode with the shape's own tightBounds; the editing methods call
     * this after moving points.
     */
    public static final void rebuildPath(Shape shape) {
        shape.updatePath(shape.outline, true, shape.tightBounds);
    }

    /**
     * Fits the points into target, starting from the rotated box frame; mapPointsBetween does the
     * work.
     */
    public static void mapToRect(Shape shape, RectF target) {
        shape.mapPointsBetween(target, shape.box, shape.rotation, 0f);
    }

    /**
     * Entry point used by computeGroupBounds to pass the recomputation up to a parent.
     */
    public static void refreshGroupBounds(Shape shape) {
        shape.computeGroupBounds(false);
    }

    /**
     * Bit 4 of mask mirrors about the shape's own box in place of refRectF; the path is always
     * rebuilt.
     */
    public static void mirrorWithDefaults(Shape shape, float pivot, boolean isX, RectF refRectF, int mask) {
        shape.mirror(pivot, isX, (mask & 4) != 0 ? shape.box : refRectF, true);
    }

    // Bounds in screen pixels, widened when too thin to be touched.
    public static void computeTouchBounds(Shape shape, RectF outRectF) {
        // With shorter side 1000 and touchPadding 24, bounds 0.01 wide become 10 pixels, which is
        // under 24, so they are widened by 24 on each side to 58 pixels.
        RectF tmpRect = EditorViewModel.tmpRect;
        float shortRect = Math.min(tmpRect.width(), tmpRect.height());
        shape.computeBounds2(outRectF);
        outRectF.left *= shortRect;
        outRectF.top *= shortRect;
        outRectF.right *= shortRect;
        outRectF.bottom *= shortRect;
        float padding = EditorViewModel.touchPadding;
        if (outRectF.width() < padding) {
            outRectF.left -= padding;
            outRectF.right += padding;
        }
        float verticalPadding = EditorViewModel.touchPadding;
        if (outRectF.height() < verticalPadding) {
            outRectF.top -= verticalPadding;
            outRectF.bottom += verticalPadding;
        }
    }

    /**
     * Types listed here get tightFit, so updateAnchor takes their box from the first and last
     * points.
     */
    private static boolean isCorner(int type) {
        return type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 9 ||
                type == 11 ||
                type == 10 ||
                type == 108 ||
                type == 107 ||
                type == 106 ||
                type == 109;
    }

    /*  Properties  */

    public static boolean legacyFormat;

    /**
     * When false, drawControlPoints leaves out the rotation handle bitmap and its dot.
     */
    public static boolean showSecondHandle = true;

    /**
     * Distance in shape units by which getAnchorOffset places the rotation handle beyond the
     * path's top right corner.
     */
    public static float handleOffset;

    /**
     * When true, control points are drawn at alpha 51 in place of 255.
     */
    public static boolean dimmedPoints;

    /**
     * Reads the shape's fields from a list of serialized values.
     */
    public void deserialize(List<String> gpString) {
        // The legacy layout has no cap, join, gradient or later fields: points are at entry 10,
        // group index at 11 and thickness at 12. Entry 0 is not read here in either layout.
        if (legacyFormat) {
            this.leftIndex = Integer.parseInt(gpString.get(1));
            this.rightIndex = Integer.parseInt(gpString.get(2));
            this.topIndex = Integer.parseInt(gpString.get(3));
            this.closed = Boolean.parseBoolean(gpString.get(4));
            this.tightBounds = Boolean.parseBoolean(gpString.get(5));
            this.strokeColor = Integer.parseInt(gpString.get(6));
            this.fillColor = Integer.parseInt(gpString.get(7));
            this.strokeWidth = Float.parseFloat(gpString.get(8));
            this.rotation = Float.parseFloat(gpString.get(9));
            this.points.addAll(PointListParser.parsePoints(gpString.get(10)));
            this.groupIndex = Integer.parseInt(gpString.get(11));
            this.thickness = Float.parseFloat(gpString.get(12));
            return;
        }

        // The current layout matches toString entry for entry, 36 in all; a shorter list throws
        // IndexOutOfBoundsException and a malformed number NumberFormatException, leaving the
        // fields already read set.
        this.leftIndex = Integer.parseInt(gpString.get(1));
        this.rightIndex = Integer.parseInt(gpString.get(2));
        this.topIndex = Integer.parseInt(gpString.get(3));
        this.closed = Boolean.parseBoolean(gpString.get(4));
        this.tightBounds = Boolean.parseBoolean(gpString.get(5));
        this.strokeColor = Integer.parseInt(gpString.get(6));
        this.fillColor = Integer.parseInt(gpString.get(7));
        this.strokeWidth = Float.parseFloat(gpString.get(8));
        // Cap and join codes follow toString: 0 and 1 pick the first two values, and any other
        // number picks the third.
        int cap = Integer.parseInt(gpString.get(9));
        int join = Integer.parseInt(gpString.get(10));
        float rotation = Float.parseFloat(gpString.get(11));
        // Entry 12 holds the fill type code in toString's output; it is not read here, and the
        // fill type is set to WINDING below.
        ArrayList<PointF> fpointsList = PointListParser.parsePoints(gpString.get(13));
        this.strokeCap = cap == 0 ? Paint.Cap.SQUARE : cap == 1 ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        this.strokeJoin = join == 0 ? Paint.Join.MITER : join == 1 ? Paint.Join.ROUND : Paint.Join.BEVEL;
        this.fillType = Path.FillType.WINDING;
        this.rotation = rotation;
        this.points.addAll(fpointsList);
        // toString concatenates an absent gradient as the text null, so that text means no
        // gradient here.
        if (!"null".equals(gpString.get(14))) {
            strokeStyle = new GradientModel(0);
            strokeStyle.parseString(gpString.get(14));
        }
        if (!"null".equals(gpString.get(15))) {
            fillStyle = new GradientModel(0);
            fillStyle.parseString(gpString.get(15));
        }
        groupIndex = Integer.parseInt(gpString.get(16));
        this.thickness = Float.parseFloat(gpString.get(17));
        this.layer = Integer.parseInt(gpString.get(18));
        this.alpha = Integer.parseInt(gpString.get(19));
        this.erase = Boolean.parseBoolean(gpString.get(20));
        this.sourceIndex = Integer.parseInt(gpString.get(21));
        this.endIndex = Integer.parseInt(gpString.get(22));
        this.mirrored = Boolean.parseBoolean(gpString.get(23));
        this.enabled = Boolean.parseBoolean(gpString.get(24));
        this.cycleMode = Integer.parseInt(gpString.get(25));
        this.noStroke = Boolean.parseBoolean(gpString.get(26));
        this.noFill = Boolean.parseBoolean(gpString.get(27));
        this.shadowRadius = Float.parseFloat(gpString.get(28));
        this.blurPasses = Integer.parseInt(gpString.get(29));
        this.shadowColor = Integer.parseInt(gpString.get(30));
        this.shadowDx = Float.parseFloat(gpString.get(31));
        this.shadowDy = Float.parseFloat(gpString.get(32));
        this.grouped = Boolean.parseBoolean(gpString.get(33));
        this.selectable = Boolean.parseBoolean(gpString.get(34));
        this.locked = Boolean.parseBoolean(gpString.get(35));
    }

    // Unrotated bounds spanned by the first and last points.
    public void computeBoundingBox(RectF outRectF) {
        // Both end points are turned by -rotation about their midpoint, which undoes the rotation
        // while the midpoint stays put, so the box keeps the shape's center. Needs at least one
        // point.
        PointF p1 = points.get(0);
        PointF p2 = (PointF) CollectionsKt.last(points);
        float xm = (p2.x + p1.x) / 2;
        float ym = (p2.y + p1.y) / 2;

        PointF tmpPoint = scratchPoint;
        AppUtilsKt.copyRotatedPoint(p1, tmpPoint, xm, ym, -rotation);
        float x1 = tmpPoint.x;
        float y1 = tmpPoint.y;

        AppUtilsKt.copyRotatedPoint(p2, tmpPoint, xm, ym, -rotation);
        float x2 = tmpPoint.x;
        float y2 = tmpPoint.y;

        // set does not sort its arguments, so the swaps below order the edges: from (0.6, 0.2) and
        // (0.4, 0.8) the box becomes left 0.4, top 0.2, right 0.6, bottom 0.8.
        outRectF.set(x1, y1, x2, y2);
        if (outRectF.left > outRectF.right) {
            float swap = outRectF.left;
            outRectF.left = outRectF.right;
            outRectF.right = swap;
        }
        if (outRectF.top > outRectF.bottom) {
            final float swap = outRectF.top;
            outRectF.top = outRectF.bottom;
            outRectF.bottom = swap;
        }
    }

    /*  Callbacks  */

    public void onStart() {
    }

    public void onUpdate() {
    }

    /*  Geometry  */

    public void saveRotation() {
        // Fixes the base that a later rotate without setDelta measures its change from.
        startRotation = rotation;
    }

    /**
     * Only grows prevTightBox to cover this shape's path bounds, so a shape lying inside it leaves
     * it unchanged; computeBounds2 rebuilds outline first, so the bounds follow the current
     * points.
     */
    public void unionBounds(RectF prevTightBox) {
        RectF bb = new RectF();
        computeBounds2(bb);
        if (bb.left < prevTightBox.left)
            prevTightBox.left = bb.left;
        if (bb.top < prevTightBox.top)
            prevTightBox.top = bb.top;
        if (bb.right > prevTightBox.right)
            prevTightBox.right = bb.right;
        if (bb.bottom > prevTightBox.bottom)
            prevTightBox.bottom = bb.bottom;
    }

    /**
     * Measures the rotated path into box; unlike updateAnchor, this does not undo the rotation.
     */
    public final void updateBox() {
        computeBounds2(box);
    }

    public final boolean hasParent() {
        return this.parent != null;
    }

    public abstract void updatePath(Path out, boolean displayed, boolean tight);

    /**
     * Moves points and box by the same amount, so box stays valid without a rebuild; outline is
     * rebuilt only when update is true.
     */
    public void translate(float dx, float dy, boolean update) {
        for (PointF point : points) {
            point.x += dx;
            point.y += dy;
        }
        box.offset(dx, dy);
        if (update)
            rebuildPath(this);
    }

    public void rotate(float degrees, PointF p, boolean stick, boolean offsetIt, boolean setDelta) {
        // Taking startRotation from the current angle makes the result relative to it; without
        // this step the new rotation is measured from whatever startRotation last held, such as
        // the value saveRotation stored when a drag began.
        if (setDelta) {
            this.startRotation = this.rotation;
        }
        for (int i = 0, s = points.size(); i < s; i++) {
            PointF point = points.get(i);
            float xOffset = point.x - p.x;
            // The y offset is pivot minus point, which flips the screen's downward y axis so atan2
            // gives the usual counter-clockwise angle; the write-back below flips it again.
            float yOffset = p.y - point.y;
            final float distance = (float) Math.hypot(xOffset, yOffset);
            float rotation = (float) Math.atan2(yOffset, xOffset);
            rotation += degrees;
            // Snapping rounds each point's new polar angle to a whole degree, so 30.4 degrees
            // becomes 30.
            if (stick) {
                rotation = AppUtilsKt.degreesToRadians((float) Math.rint(AppUtilsKt.radiansToDegrees(rotation)));
            }
            // Holds the change for the point just handled, so after the loop it is the last
            // point's change; with snapping this can differ from point to point.
            this.rotationDelta = rotation - (float) Math.atan2(yOffset, xOffset);

            final float xDelta = (float) Math.cos(rotation) * distance;
            final float yDelta = (float) Math.sin(rotation) * distance;
            point.x = xDelta + p.x;
            point.y = p.y - yDelta;
        }
        this.rotation = this.startRotation + this.rotationDelta;
        if (offsetIt)
            rebuildPath(this);
    }

    /**
     * Scales about refRectF's top left corner: with left 0.1 and factor 2, x 0.3 becomes 0.5 and x
     * 0.1 stays where it is. box is not touched here.
     */
    public void resizeWithin(float suggestX, float suggestY, RectF refRectF, boolean updatePath) {
        float x0 = refRectF.left;
        float y0 = refRectF.top;
        for (PointF p : points) {
            p.x = (p.x - x0) * suggestX + x0;
            p.y = (p.y - y0) * suggestY + y0;
        }
        if (updatePath)
            rebuildPath(this);
    }

    /**
     * tp is in pixels and is divided by the editor rectangle's shorter side to get shape units;
     * the path is rebuilt on every call, the box only when updateAnchor is true.
     */
    public void movePoint(int index, PointF tp, boolean updateAnchor) {
        RectF tmpRect = EditorViewModel.tmpRect;
        float shortRect = Math.min(tmpRect.width(), tmpRect.height());
        float x = tp.x / shortRect;
        float y = tp.y / shortRect;
        points.get(index).x = x;
        points.get(index).y = y;
        updatePath(outline, true, tightBounds);
        if (updateAnchor)
            updateAnchor();
    }

    public void addPoints(PointF... values) {
    }

    /**
     * Overwrites existing points in order; values must not be longer than points or get throws,
     * and points beyond the end of values keep their values.
     */
    public void setPointsFrom(List<PointF> values) {
        int i = 0;
        for (Object value : values) {
            points.get(i++).set((PointF) value);
        }
    }

    /**
     * updateAnchor refreshes box and may create copyPreview, which is then freed, so the copy
     * lives only for this one measurement.
     */
    public final void releaseCopy() {
        updateAnchor();
        if (copyPreview != null)
            copyPreview.release();
        copyPreview = null;
    }

    /**
     * Frees children first, then drops links and clears points and paths; points are empty
     * afterwards, so methods that read point 0 throw.
     */
    public final void release() {
        for (Shape s : children) {
            s.release();
        }
        next = null;
        parent = null;
        fillStyle = null;
        strokeStyle = null;
        if (this instanceof TextShape)
            ((TextShape) this).textModel.typeface = null;
        children.clear();
        points.clear();
        outline.reset();
        releaseHelpers();
    }

    /**
     * Frees the rotation and copy previews, each of which may hold its own children.
     */
    public void releaseHelpers() {
        if (rotationPreview != null)
            rotationPreview.release();
        rotationPreview = null;
        if (copyPreview != null)
            copyPreview.release();
        copyPreview = null;
    }

    // Bounds of this shape's path and its children's, rotated by the shape's rotation.
    public final void computeGroupBounds(boolean force) {
        // A shape that is its own parent would call itself without end through the parent branch,
        // so it stops here.
        if (parent != null && parent.equals(this)) {
            return;
        }
        // Children pass the work to their parent, which climbs to the top shape, and only that
        // shape computes.
        if (hasParent()) {
            refreshGroupBounds(parent);
        } else if ((strokeStyle != null || fillStyle != null) && next == null || force) {
            transform.reset();
            Path combined = (Path) groupPath.getValue();
            combined.reset();
            renderPath.reset();
            float degrees = AppUtilsKt.radiansToDegrees(rotation);
            // outline and the children's outlines are turned by rotation about the box center, and
            // the bounds of the combined path go into getBounds, which drawShape hands to the
            // gradients.
            transform.setRotate(degrees, box.centerX(), box.centerY());
            outline.transform(transform, renderPath);
            combined.addPath(renderPath);
            for (Shape child : children) {
                child.outline.transform(transform, renderPath);
                combined.addPath(renderPath);
            }
            combined.computeBounds(getBounds(), true);
        }
    }

    // Flips tightBounds when exactly one of this shape and its parent is a curve or polyline.
    public final void syncTightBounds() {
        // mirror calls this after reflecting; since it toggles and does not set, two calls leave
        // the flag as it was.
        if (hasParent()) {
            boolean selfInverted = this instanceof CurveShape || this instanceof SegmentPath;
            boolean parentInverted = parent instanceof CurveShape || parent instanceof SegmentPath;
            if (selfInverted) {
                if (!parentInverted) {
                    tightBounds ^= true;
                }
            } else if (parentInverted) {
                tightBounds ^= true;
            }
        }
    }

    public final void resetToBox() {
        // Puts the first and last points on initialBox's corners and turns them about its center
        // by rotation, so the shape regains its saved size at its current angle. Needs at least
        // one point; with exactly one point both sets hit the same PointF.
        PointF first = (PointF) CollectionsKt.first(points);
        PointF last = (PointF) CollectionsKt.last(points);
        first.set(initialBox.left, initialBox.top);
        last.set(initialBox.right, initialBox.bottom);
        AppUtilsKt.rotatePoint(first, initialBox.centerX(), initialBox.centerY(), rotation);
        AppUtilsKt.rotatePoint(last, initialBox.centerX(), initialBox.centerY(), rotation);
        rebuildPath(this);
    }

    public void mirror(float pivot, boolean isX, RectF refectF, boolean isSymmetry) {
        // restore is read before the first rotation, which brings rotation to about zero.
        float restore = -rotation;
        float pivotValue = isX ? refectF.centerX() : refectF.centerY();
        PointF p = new PointF(refectF.centerX(), refectF.centerY());
        // Mask 20 rotates without snapping and relative to the current angle, with no rebuild,
        // leaving the points axis-aligned around the box center.
        rotateAroundPivot(this, -rotation, p, false, 20);
        if (isX) {
            for (PointF point : points) {
                // Reflects across the box center line, x becoming 2c - x: with c 0.5, a point at
                // 0.3 moves to 0.7.
                float xd2 = pivotValue - point.x;
                point.set(xd2 + pivotValue, point.y);
            }
        } else {
            for (PointF point : points) {
                float yd2 = pivotValue - point.y;
                point.set(point.x, yd2 + pivotValue);
            }
        }
        // Turning by the old angle's negative leaves the reflected shape turned the mirrored way,
        // so a shape at 0.3 radians ends at -0.3.
        rotateAroundPivot(this, restore, p, false, 20);
        if (isX) {
            // The flip above was about refectF's center; shifting by twice the gap makes it a flip
            // about pivot, so center 0.5 and pivot 0.7 shift by 0.4.
            float td2 = (pivot - refectF.centerX()) * 2;
            translate(td2, 0, false);
        } else {
            float td2 = (pivot - refectF.centerY()) * 2;
            translate(0, td2, false);
        }
        syncTightBounds();
        // Gradients and cycleMode are flipped as well so the styling follows the reflected shape.
        if (strokeStyle != null) {
            strokeStyle.mirror(isX);
        }
        if (fillStyle != null) {
            fillStyle.mirror(isX);
        }
        cycleState(isX);
        if (isSymmetry)
            rebuildPath(this);
    }

    /**
     * Copies style, placement and group fields but no points or children; gradients are deep
     * copied with copy, while parent, the image bitmap and the typeface are shared references.
     */
    public final void copyStyleTo(Shape target) {
        target.strokeColor = strokeColor;
        target.strokeWidth = strokeWidth;
        target.strokeColor = strokeColor;
        target.strokeCap = strokeCap;
        target.strokeJoin = strokeJoin;
        target.fillColor = fillColor;
        target.closed = closed;
        target.parent = parent;
        target.rotation = rotation;
        target.thickness = thickness;
        target.tightBounds = tightBounds;
        target.mirrored = mirrored;
        target.enabled = enabled;
        target.setOpaque(opaque);

        target.fillStyle = fillStyle != null ? fillStyle.copy() : null;
        target.strokeStyle = strokeStyle != null ? strokeStyle.copy() : null;
        target.groupIndex = groupIndex;
        target.layer = layer;
        target.alpha = alpha;
        target.box.set(box);
        target.cycleMode = cycleMode;

        target.noFill = noFill;
        target.noStroke = noStroke;
        target.erase = erase;

        target.grouped = grouped;
        target.flag = flag;

        target.shadowRadius = shadowRadius;
        target.blurPasses = blurPasses;
        target.shadowDx = shadowDx;
        target.shadowDy = shadowDy;
        target.shadowColor = shadowColor;

        // Image and text fields are copied only when both shapes are of that kind.
        if (this instanceof ImageShape && target instanceof ImageShape) {
            ImageShape t = (ImageShape) target;
            ImageShape me = (ImageShape) this;
            t.primaryImageId = me.primaryImageId;
            t.primaryBitmap = me.primaryBitmap;
            t.secondaryImageId = me.secondaryImageId;
            t.tintColor = me.tintColor;
            t.shadowAlpha = me.shadowAlpha;
            t.shadowOffset = me.shadowOffset;
            t.shadowEnabled = me.shadowEnabled;
        }
        if (this instanceof TextShape && target instanceof TextShape) {
            TextShape t = (TextShape) target;
            TextShape me = (TextShape) this;
            t.textScaleX = me.textScaleX;
            t.lineSpacing = me.lineSpacing;
            TextLayout model = me.textModel;
            // A new TextLayout is built from the source's context so the two shapes hold separate
            // layout objects; alignment is read through getAlign.
            TextLayout nModel = new TextLayout(model.context);
            nModel.lines = model.lines;
            nModel.fontName = model.fontName;
            nModel.spacing = model.spacing;
            nModel.shadow = model.shadow;
            nModel.typeface = model.typeface;
            nModel.defaultAlign = model.getAlign();
            t.textModel = nModel;
            t.textSizeScale = me.textSizeScale;
        }
    }

    public abstract Shape copy(boolean inMainThread);

    public void updateAnchor() {
        // Box-like types read box from the end points directly; other shapes are measured through
        // the preview copy below.
        if (tightFit) {
            computeBoundingBox(box);
        } else if (getPointCount() > 0) {
            // The preview is made once and its point list rebuilt only when the count differs, so
            // copyPointsFrom below always finds enough slots.
            if (copyPreview == null) {
                copyPreview = copy(false);
            } else if (copyPreview.getPointCount() != getPointCount()) {
                copyPreview.points.clear();
                for (PointF point : points) {
                    copyPreview.points.add(new PointF(point.x, point.y));
                }
            }
            copyPreview.copyPointsFrom(this);
            PointF tmpPoint = scratchPoint;
            // Point 0 is the pivot: its position is kept before the preview is turned by -rotation
            // around it with mask 28 (unsnapped, relative, rebuilt), leaving the preview
            // axis-aligned.
            getPointInto(0, tmpPoint);
            final float rx = tmpPoint.x;
            final float ry = tmpPoint.y;
            rotateAroundPivot(copyPreview, -rotation, tmpPoint, false, 28);
            // The preview's path bounds give the unrotated size, placed around point 0 and not
            // around the shape's center.
            copyPreview.computeBounds2(box);
            final float xm = box.centerX();
            final float ym = box.centerY();
            // box is then shifted by the gap between point 0 and point 0 turned by rotation about
            // the box center, which ties the box's position to the shape's first point.
            tmpPoint.set(getPoint(0));
            AppUtilsKt.rotatePoint(tmpPoint, xm, ym, rotation);
            box.offset(rx - tmpPoint.x, ry - tmpPoint.y);
        }
    }

    /**
     * Copies values into existing PointF objects, so this shape must hold at least as many points
     * as source; any extra points of its own stay unchanged.
     */
    public void copyPointsFrom(Shape source) {
        final int n = source.points.size();
        for (int i = 0; i < n; i++) {
            points.get(i).set(source.points.get(i));
        }
    }

    public final void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /** A shape leaves its group before it is put under another parent. */
    public static void resetGroupState(Shape shape) {
        shape.groupIndex = -1;
        shape.grouped = false;
        shape.parent = null;
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * Colors are plain ints and gradients are deep copied, so later edits to the live gradients do
     * not reach the saved values.
     */
    public final void saveColors() {
        savedFillColor = fillColor;
        savedStrokeColor = strokeColor;
        savedShadowColor = shadowColor;
        savedFillStyle = fillStyle != null ? fillStyle.copy() : null;
        savedStrokeStyle = strokeStyle != null ? strokeStyle.copy() : null;
    }

    /**
     * Appends fresh PointF copies to target's list without clearing it first; children are copied
     * only when sourceHasSubshapes is true, and each copy is given target as its parent.
     */
    public final void copyPointsTo(Shape target, boolean sourceHasSubshapes) {
        for (PointF point : points) {
            target.points.add(new PointF(point.x, point.y));
        }
        if (sourceHasSubshapes) {
            for (Shape child : children) {
                final Shape childCopy = child.copy(true);
                childCopy.parent = target;
                target.children.add(childCopy);
            }
        }
    }

    /**
     * Returns detached copies, so changing the list or its points leaves the shape alone.
     */
    public final ArrayList<PointF> copyPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        for (PointF point : points) {
            PointF copy = new PointF();
            copy.x = point.x;
            copy.y = point.y;
            list.add(copy);
        }
        return list;
    }

    /**
     * The state's gradient objects are assigned directly, so shape and state share them
     * afterwards; the glow fields change only when updateGlow is true.
     */
    public final void applyState(PathStyle state, boolean updateGlow) {
        strokeStyle = state.strokeGradient;
        fillStyle = state.fillGradient;
        strokeColor = state.strokeColor;
        fillColor = state.fillColor;
        strokeWidth = state.strokeWidth;
        if (updateGlow) {
            shadowRadius = state.glowWidth;
            blurPasses = state.glowStrength;
            shadowColor = state.glowColor;
            shadowDx = state.glowDx;
            shadowDy = state.glowDy;
        }
        alpha = state.alpha;
        if (this instanceof TextShape) {
            TextLayout model = ((TextShape) this).textModel;
            // The state's shadow value goes to the layout's spacing and its nbi value to the
            // layout's shadow; a null typefaceName keeps the current font name, while the typeface
            // is replaced even when null.
            model.spacing = state.shadow;
            model.shadow = state.nbi;
            if (state.typefaceName != null) {
                model.fontName = state.typefaceName;
            }
            ((TextShape) this).textModel.typeface = state.typeface;
        }
    }

    /**
     * Gradients are deep copied so the snapshot stays independent; shapes other than text pass
     * null font data and zero spacing and shadow.
     */
    public final PathStyle captureState() {
        Paint.Align align = null;
        String fontName = null;
        Typeface typeface = null;
        int spacing = 0, shadow = 0;
        if (this instanceof TextShape) {
            TextLayout model = ((TextShape) this).textModel;
            shadow = model.shadow;
            spacing = model.spacing;
            fontName = model.fontName;
            typeface = model.typeface;
            align = model.getAlign();
        }
        return new PathStyle(
                strokeStyle != null ? strokeStyle.copy() : null,
                fillStyle != null ? fillStyle.copy() : null,
                strokeColor, fillColor, strokeWidth, shadowRadius,
                blurPasses, shadowColor, shadowDx, shadowDy, alpha, align, spacing, shadow, fontName, typeface
        );
    }

    // Index -2 is the box center, -3 the rotation handle.
    public PointF getPoint(int index) {
        // Indexes 0 and up return the live PointF, so changing it moves the shape; -2 and -3 give
        // computed points, and any other negative index, such as -1, falls back to point 0.
        PointF point;
        if (index >= 0) {
            point = points.get(index);
        } else if (index == -2) {
            point = AppUtilsKt.centerOf(box);
        } else if (index == -3) {
            point = new PointF();
            getAnchorOffset(point);
        } else {
            point = points.get(0);
        }
        return point;
    }

    /**
     * Same index rules as getPoint, but the result is copied into pointF, so callers can pass a
     * scratch point and allocate nothing.
     */
    public void getPointInto(int index, PointF pointF) {
        if (index >= 0) {
            pointF.set(points.get(index));
        } else if (index == -2) {
            AppUtilsKt.setPointToCenter(pointF, box);
        } else if (index == -3) {
            getAnchorOffset(pointF);
        } else {
            pointF.set(points.get(0));
        }
    }

    /**
     * Unlike setPointAt, this leaves the path unbuilt.
     */
    public void setPoint(int i, PointF touch) {
        points.get(i).set(touch);
    }

    public void setPointAt(int i, PointF touch) {
        points.get(i).x = touch.x;
        points.get(i).y = touch.y;
        updatePath(outline, true, tightBounds);
    }

    /**
     * The caller's PointF itself becomes part of the shape, so later changes to it move this
     * point.
     */
    public void addPoint(PointF touch) {
        points.add(touch);
        rebuildPath(this);
    }

    /**
     * Turning opaque off resets the paint's alpha to 255; turning it on leaves the paint alone.
     */
    public final void setOpaque(boolean op) {
        if (!op) {
            paint.setAlpha(255);
        }
        this.opaque = op;
    }

    /**
     * Draws the erase overlay, or the shadow, fill and stroke of the shape into dstRectF.
     */
    public void drawShape(Canvas canvas, RectF dstRectF) {
        // The erase area is shown by darkening everything outside renderPath and then outlining
        // the path; API 26 and later clip with clipOutPath, older versions with
        // Region.Op.DIFFERENCE.
        if (erase) {
            canvas.save();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApiCompat.clipOutPath(canvas, renderPath);
            } else {
                try {
                    canvas.clipPath(renderPath, Region.Op.DIFFERENCE);
                } catch (Exception ex) {
                    canvas.clipPath(renderPath, Region.Op.DIFFERENCE);
                }
            }
            canvas.drawColor(0x66000000);
            canvas.restore();
            // When drawWithChildren has scaled the canvas up by zoom, the width is divided by it
            // so the outline keeps its on-screen width: at zoom 2 a width of 4 is set to 2, which
            // the canvas scales back to 4.
            final float zoom = cachedWidth / MainActivity.screenWidth;
            final float scale = !(zoom < 1) ? 1 / zoom : 1;
            paint.setColor(0xFF007785);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(MainActivity.toolbarSpacingSmall * scale);
            paint.setStrokeCap(strokeCap);
            paint.setStrokeJoin(strokeJoin);
            canvas.drawPath(renderPath, paint);
        } else {
            // size turns shape units into pixels, and blurBase is the square root of the box area
            // in pixels, so shadow size and offset follow the shape's size: a 0.2 by 0.8 box at
            // size 1000 gives 0.4 times 1000, or 400.
            final float size = Math.min(dstRectF.width(), dstRectF.height());
            final float blurBase = (float) Math.sqrt(box.height() * box.width()) * size;
            paint.setStrokeWidth(strokeWidth * size);

            if (shadowRadius != 0 && blurPasses != 0) {
                // With shadowRadius 0.01 and blurBase 400, r is 0.01 times 400 times 2.5, a 10
                // pixel blur.
                final float r = shadowRadius * blurBase * 2.5f;
                paint.setColor(shadowColor);
                // Shadow alpha is the color's alpha scaled by the shape's alpha: a color alpha of
                // 128 with alpha 128 gives 64.
                paint.setAlpha((int) (Color.alpha(shadowColor) / 255f * alpha));
                // A shape with a visible fill casts a shadow of its whole area, otherwise only of
                // its stroke.
                paint.setStyle(Color.alpha(fillColor) != 0 ?
                        Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                // A new blur is built only for a radius above half a pixel that differs from the
                // cached one; if none was ever built, blurFilter stays null and the passes below
                // draw without blur.
                if (size != 0 && r > 0.5f && blurPasses != 10 &&
                        (blurFilter == null || r != lastBlurRadius)) {
                    lastBlurRadius = r;
                    blurFilter = new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL);
                }
                final float dx = shadowDx * blurBase;
                final float dy = shadowDy * blurBase;
                canvas.save();
                canvas.translate(dx, dy);
                // When blurPasses is 10 no mask filter is used: the shadow is drawn as a stroke of
                // width r, with a fill first when the fill is visible, and the paint's stroke
                // width is put back afterwards.
                if (blurPasses == 10) {
                    float strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(r);
                    if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(renderPath, paint);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(renderPath, paint);
                    } else {
                        canvas.drawPath(renderPath, paint);
                    }
                    paint.setStrokeWidth(strokeWidth);
                } else {
                    paint.setMaskFilter(blurFilter);
                    // Each pass draws the same blurred path again, so more passes give a denser
                    // shadow; the filter is removed afterwards so the fill and stroke stay sharp.
                    for (int i = 0; i < blurPasses; i++) {
                        canvas.drawPath(renderPath, paint);
                    }
                    paint.setMaskFilter(null);
                }
                canvas.restore();
            }

            if (!noFill) {
                if (fillStyle == null) {
                    paint.setColor(fillColor);
                    paint.setAlpha((int) (Color.alpha(fillColor) / 255f * alpha));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(renderPath, paint);
                } else {
                    // Gradient shaders are laid out each draw from the destination rect, group
                    // bounds, box and rotation; the shader is cleared after drawing so later
                    // plain-color draws use the paint color.
                    fillStyle.applyTransform(dstRectF, getBounds(), box, rotation);
                    paint.setAlpha(alpha);
                    paint.setShader(fillStyle.shader);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(renderPath, paint);
                    paint.setShader(null);
                }
            }
            // A zero or negative stroke width skips the stroke entirely.
            if (!noStroke && strokeWidth > 0) {
                if (strokeStyle == null) {
                    paint.setColor(strokeColor);
                    paint.setAlpha((int) (Color.alpha(strokeColor) / 255f * alpha));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(strokeCap);
                    paint.setStrokeJoin(strokeJoin);
                    canvas.drawPath(renderPath, paint);
                } else {
                    strokeStyle.applyTransform(dstRectF, getBounds(), box, rotation);
                    paint.setAlpha(alpha);
                    paint.setShader(strokeStyle.shader);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(strokeCap);
                    paint.setStrokeJoin(strokeJoin);
                    canvas.drawPath(renderPath, paint);
                    paint.setShader(null);
                }
            }
        }
    }

    /**
     * Rebuilds outline from the current points before measuring, so the result is never stale, at
     * the cost of a rebuild on every call.
     */
    public void computeBounds2(RectF outRectF) {
        updatePath(outline, true, tightBounds);
        outline.computeBounds(outRectF, true);
    }

    @Override
    public String toString() {
        try {
            // Cap and join are written as 0, 1 or 2 in the order deserialize reads them back.
            int strokeCap;
            switch (this.strokeCap) {
                case SQUARE:
                    strokeCap = 0;
                    break;
                case ROUND:
                    strokeCap = 1;
                    break;
                default:
                    strokeCap = 2;
                    break;
            }
            int strokeJoin;
            switch (this.strokeJoin) {
                case MITER:
                    strokeJoin = 0;
                    break;
                case ROUND:
                    strokeJoin = 1;
                    break;
                default:
                    strokeJoin = 2;
                    break;
            }
            // Links are written as the linked shapes' index fields, or -1 when absent.
            int previous = this.previous == null ? -1 : this.previous.index;
            int sibling = this.sibling == null ? -1 : this.sibling.index;
            int parent = this.parent == null ? -1 : this.parent.index;
            int fillType;
            // Fill type is written as 0 for EVEN_ODD and 1 for any other type.
            switch (this.fillType) {
                case EVEN_ODD:
                    fillType = 0;
                    break;
                default:
                    fillType = 1;
                    break;
            }
            boolean closed = this.closed;
            boolean tightBounds = this.tightBounds;
            int strokeColor = this.strokeColor;
            int fillColor = this.fillColor;
            float strokeWidth = this.strokeWidth;
            float rotation = this.rotation;
            ArrayList<PointF> points = this.points;
            // Points go out as one flat JSON array of x, y pairs; a NaN or infinite coordinate is
            // written as -1024, since JSONArray rejects non-finite doubles.
            JSONArray json = new JSONArray();
            for (PointF point : points) {
                if (Float.isInfinite(point.x) || Float.isNaN(point.x)) {
                    json.put(-1024d);
                } else {
                    json.put((double) point.x);
                }
                if (Float.isInfinite(point.y) || Float.isNaN(point.y)) {
                    json.put(-1024d);
                } else {
                    json.put((double) point.y);
                }
            }
            String floatPoints = json.toString();
            GradientModel strokeStyle = this.strokeStyle;
            GradientModel fillStyle = this.fillStyle;
            int groupIndex = this.groupIndex;
            float thickness = this.thickness;
            int layer = this.layer;
            int alpha = this.alpha;
            boolean erase = this.erase;
            int sourceIndex = this.sourceIndex;
            int endIndex = this.endIndex;
            boolean mirrored = this.mirrored;
            boolean enabled = this.enabled;
            int cycleMode = this.cycleMode;
            boolean noStroke = this.noStroke;
            boolean noFill = this.noFill;
            float shadowRadius = this.shadowRadius;
            int blurPasses = this.blurPasses;
            int shadowColor = this.shadowColor;
            float shadowDx = this.shadowDx;
            float shadowDy = this.shadowDy;
            boolean grouped = this.grouped;
            boolean selectable = this.selectable;
            boolean locked = this.locked;
            // 36 newline-separated fields in the order deserialize reads them; gradients appear
            // through their own toString, or as the text null when absent.
            return type +
                    "\n" +
                    previous +
                    "\n" +
                    sibling +
                    "\n" +
                    parent +
                    "\n" +
                    closed +
                    "\n" +
                    tightBounds +
                    "\n" +
                    strokeColor +
                    "\n" +
                    fillColor +
                    "\n" +
                    strokeWidth +
                    "\n" +
                    strokeCap +
                    "\n" +
                    strokeJoin +
                    "\n" +
                    rotation +
                    "\n" +
                    fillType +
                    "\n" +
                    floatPoints +
                    "\n" +
                    strokeStyle +
                    "\n" +
                    fillStyle +
                    "\n" +
                    groupIndex +
                    "\n" +
                    thickness +
                    "\n" +
                    layer +
                    "\n" +
                    alpha +
                    "\n" +
                    erase +
                    "\n" +
                    sourceIndex +
                    "\n" +
                    endIndex +
                    "\n" +
                    mirrored +
                    "\n" +
                    enabled +
                    "\n" +
                    cycleMode +
                    "\n" +
                    noStroke +
                    "\n" +
                    noFill +
                    "\n" +
                    shadowRadius +
                    "\n" +
                    blurPasses +
                    "\n" +
                    shadowColor +
                    "\n" +
                    shadowDx +
                    "\n" +
                    shadowDy +
                    "\n" +
                    grouped +
                    "\n" +
                    selectable +
                    "\n" +
                    locked;
        } catch (JSONException e) {
            // JSONException is checked and toString cannot declare it, so sneakyThrow passes it on
            // unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * The same RectF object is returned on every call, so callers see later updates from
     * computeGroupBounds.
     */
    public final RectF getBounds() {
        return (RectF) groupBounds.getValue();
    }

    /**
     * Replaces any earlier preview with a fresh copy turned by diff about pivot with mask 28,
     * leaving this shape unchanged.
     */
    public final void createPreview(float diff, PointF pivot) {
        if (this.rotationPreview != null) {
            this.rotationPreview.release();
        }
        this.rotationPreview = copy(false);
        rotateAroundPivot(this.rotationPreview, diff, pivot, false, 28);
    }

    // Position of the rotation handle, just outside the top right corner of the path.
    public final void getAnchorOffset(PointF pointF) {
        // Uses outline's bounds, which include the rotation, unlike box.
        RectF tmpRect = boundsRect;
        outline.computeBounds(tmpRect, true);
        pointF.set(tmpRect.right + handleOffset, tmpRect.top - handleOffset);
    }

    public final void drawControlPoints(Canvas canvas, RectF dstRectF, int color) {
        float size = Math.min(dstRectF.width(), dstRectF.height());
        final int size2 = getPointCount();
        // The buffer is reused while the point count stays the same, which avoids an allocation
        // each frame.
        if (screenCoords == null || screenCoords.length != size2 * 2) {
            screenCoords = new float[size2 * 2];
        }
        for (int i = 0; i < size2; i++) {
            PointF point = getPoint(i);
            // Shape units become pixels by scaling with the shorter side and adding the rect's top
            // left: 0.5 at size 800 and left 40 gives 440.
            float px = (point.x * size) + dstRectF.left;
            float py = (point.y * size) + dstRectF.top;
            screenCoords[i * 2] = px;
            screenCoords[i * 2 + 1] = py;
        }
        PointF tmpPoint = scratchPoint;
        getPointInto(-2, tmpPoint);
        float x0 = (tmpPoint.x * size) + dstRectF.left;
        float y0 = (tmpPoint.y * size) + dstRectF.top;
        getAnchorOffset(tmpPoint);
        float x1 = (tmpPoint.x * size) + dstRectF.left;
        float y1 = (tmpPoint.y * size) + dstRectF.top;
        // Reads the first and last pairs, so at least one point is needed; with one point, start
        // and end are the same dot.
        float startX = screenCoords[0];
        float startY = screenCoords[1];
        float endX = screenCoords[screenCoords.length - 2];
        float endY = screenCoords[screenCoords.length - 1];
        final int alpha = dimmedPoints ? 51 : 255;
        // Each dot is drawn twice, first in black at 1.1 times the width and then in the given
        // color on top, which leaves a dark rim.
        paint.setColor(0xFF000000);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(handleRadius * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoints(screenCoords, paint);
        if (drawMode == 1) {
            canvas.drawPoint(x0, y0, paint);
            if (showSecondHandle) {
                canvas.drawPoint(x1, y1, paint);
            }
        }

        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(handleRadius);
        canvas.drawPoints(screenCoords, paint);

        float adjX = 0;
        float adjY = 0;

        if (drawMode == 1) {
            // Both the move and rotate bitmaps are centered using the rotator bitmap's half width
            // and height.
            adjX = MainActivity.rotatorBmp.getWidth() / 2f;
            adjY = MainActivity.rotatorBmp.getHeight() / 2f;
            paint.setColor(0xFFFFFFFF);
            canvas.drawBitmap(MainActivity.moveBmp, x0 - adjX, y0 - adjY, paint); // Move

            // Start and end dots get a paler color when the shape is a child.
            paint.setColor(hasParent() ? 0xFFCCFFFF : 0xFF00FFFF);
            canvas.drawPoint(startX, startY, paint); // Start point

            paint.setColor(hasParent() ? 0xFFFFCCFF : 0xFFFF00FF);
            canvas.drawPoint(endX, endY, paint); // End point

            if (showSecondHandle) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawBitmap(MainActivity.rotatorBmp, x1 - adjX, y1 - adjY, paint); // Rotate
            }
            // The selected point gets a black dot with the move bitmap over it.
            if (selectedIndex != -1) {
                PointF point = getPoint(selectedIndex);
                float x = (point.x * size) + dstRectF.left;
                float y = (point.y * size) + dstRectF.top;
                paint.setColor(0xFF000000);
                canvas.drawPoint(x, y, paint);
                canvas.drawBitmap(MainActivity.moveBmp, x - adjX, y - adjY, paint);
            }
        } else {
            canvas.drawPoint(startX, startY, paint); // Start point
            canvas.drawPoint(endX, endY, paint); // End point
        }
        // Anti-aliasing is off for the 2 pixel square outline and switched back on afterwards
        // because the paint is shared.
        if (showPointOutline) {
            paint.setColor(0xFF000000);
            paint.setStrokeWidth(2f);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(false);
            canvas.drawPoints(screenCoords, paint);
            paint.setAntiAlias(true);
        }
    }

    public final void drawWithChildren(Canvas canvas, RectF dstRectF) {
        final float factor = Math.min(dstRectF.width(), dstRectF.height());
        if (clipToBounds) {
            canvas.save();
            canvas.clipRect(dstRectF);
        }
        // When the shorter side exceeds the screen width, the path is built at screen width and
        // the canvas is scaled by zoom instead, so the path and the stroke, blur and shadow drawn
        // from it stay screen-sized: a 3000 by 2000 target on a 1000 pixel screen gives zoom 2.
        if (factor > MainActivity.screenWidth) {
            cachedWidth = dstRectF.width();
            transform.reset();
            transform.setScale(MainActivity.screenWidth, MainActivity.screenWidth);
            renderPath.reset();
            renderPath.setFillType(fillType);
            renderPath.addPath(outline, transform);
            for (Shape child : children) {
                renderPath.addPath(child.outline, transform);
            }
            final float zoom = factor / MainActivity.screenWidth;
            canvas.save();
            canvas.scale(zoom, zoom);
            // The translate follows the scale, so it is in scaled units and the left and top are
            // divided by zoom.
            canvas.translate(dstRectF.left / zoom, dstRectF.top / zoom);
            RectF tempRect = this.tempRect;
            // drawShape then sees a screen-sized square, so its pixel sizes are worked out against
            // the screen width.
            tempRect.set(0, 0, MainActivity.screenWidth, MainActivity.screenWidth);
            drawShape(canvas, tempRect);
            canvas.restore();
        } else {
            // Small targets map the path straight to pixels: scale by the shorter side, then move
            // to the rect's top left.
            transform.reset();
            transform.setScale(factor, factor);
            transform.postTranslate(dstRectF.left, dstRectF.top);
            renderPath.reset();
            renderPath.setFillType(fillType);
            renderPath.addPath(outline, transform);
            for (Shape child : children) {
                renderPath.addPath(child.outline, transform);
            }
            drawShape(canvas, dstRectF);
        }
        if (clipToBounds) {
            canvas.restore();
        }
        // Handles are drawn after the clip is undone, so those near the edge stay visible;
        // children draw their own handles.
        drawHandles(canvas, dstRectF);
        for (Shape child : children) {
            child.drawHandles(canvas, dstRectF);
        }
    }

    /**
     * Draws one handle as a black dot 1.1 times wider under a light dot; the index follows
     * getPointInto, so -2 and -3 work too.
     */
    public final void drawPointHandle(Canvas canvas, RectF dstRectF, int i) {
        final float size = Math.min(dstRectF.width(), dstRectF.height());
        PointF tmpPoint = scratchPoint;
        getPointInto(i, tmpPoint);
        final float x = (tmpPoint.x * size) + dstRectF.left;
        final float y = (tmpPoint.y * size) + dstRectF.top;
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(handleRadius * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(x, y, paint);

        paint.setColor(0xFFEEEEEE);
        paint.setStrokeWidth(handleRadius);
        canvas.drawPoint(x, y, paint);
        if (showPointOutline) {
            paint.setColor(0xFF000000);
            paint.setStrokeWidth(2f);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(false);
            canvas.drawPoint(x, y, paint);
            paint.setAntiAlias(true);
        }
    }

    /**
     * computePixelCoords gives one x, y pair per gradient stop; a line joins the first and last
     * stop, black under white, then each stop gets a two-layer dot and its number from 1. Needs at
     * least one stop.
     */
    public final void drawNumberedPoints(Canvas canvas, RectF dstRectF, GradientModel gradientModel) {
        int size = gradientModel.offsets.length;
        float[] canvasPoints = gradientModel.computePixelCoords(dstRectF, getBounds(), box, rotation);
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(3f);
        canvas.drawLine(canvasPoints[0], canvasPoints[1], canvasPoints[(size * 2) - 2],
                canvasPoints[(size * 2) - 1], paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(1f);
        canvas.drawLine(canvasPoints[0], canvasPoints[1], canvasPoints[(size * 2) - 2],
                canvasPoints[(size * 2) - 1], paint);
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(handleRadius * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoints(canvasPoints, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(handleRadius);
        canvas.drawPoints(canvasPoints, paint);
        float textSize = handleRadius * 0.8f;
        paint.setColor(0xFF000000);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < size; i++) {
            String number = String.format(Locale.US, "%d", i + 1);
            // Centered text is drawn with its baseline 0.35 of the text size below the stop, which
            // lowers the digits toward the dot's center.
            canvas.drawText(number, canvasPoints[i*2], textSize * 0.35f + canvasPoints[i*2 + 1],
                    paint);
        }
    }

    public final void drawShadow(Canvas canvas) {
        final float factor = Math.min(EditorViewModel.tmpRect.width(),
                EditorViewModel.tmpRect.height());
        int fill, stroke, shadow;
        float strokeWidth;
        Paint.Cap strokeCap;
        Paint.Join strokeJoin;

        // A child is drawn with its parent's fill, width, cap and join, so every part of a group
        // shows the same way.
        if (hasParent()) {
            fill = parent.fillColor;
            strokeWidth = parent.strokeWidth;
            strokeCap = parent.strokeCap;
            strokeJoin = parent.strokeJoin;
        } else {
            fill = fillColor;
            strokeWidth = this.strokeWidth;
            strokeCap = this.strokeCap;
            strokeJoin = this.strokeJoin;
        }
        int fillAlha = (fill >> 24) & 255;
        canvas.save();
        canvas.clipRect(EditorViewModel.tmpRect);
        // Opaque shapes get other colors; a fill with zero alpha draws no fill color, and a width
        // that is not positive falls back to 0.005, which is 5 pixels at factor 1000.
        if (opaque) {
            shadow = fillAlha != 0 ? 0x66FFFFFF : 0;
            strokeWidth = strokeWidth > 0 ? strokeWidth : 0.005f;
            stroke = 0x66000000;
        } else {
            shadow = fillAlha != 0 ? 0x99FFFFFF : 0;
            strokeWidth = strokeWidth > 0 ? strokeWidth : 0.005f;
            stroke = 0x9FF00000;
        }
        // As in drawWithChildren, a target larger than the screen is drawn at screen width on a
        // scaled canvas.
        if (factor > MainActivity.screenWidth) {
            final float oldBottom = factor / factor * MainActivity.screenWidth;
            transform.reset();
            transform.setScale(MainActivity.screenWidth, oldBottom);
            renderPath.reset();
            renderPath.setFillType(fillType);
            renderPath.addPath(outline, transform);
            final float scaleX = factor / MainActivity.screenWidth;
            final float scaleY = factor / oldBottom;
            canvas.save();
            canvas.scale(scaleX, scaleY);
            canvas.translate(EditorViewModel.tmpRect.left / scaleX,
                    EditorViewModel.tmpRect.top / scaleY);
            paint.setColor(shadow);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(renderPath, paint);
            if (strokeWidth > 0) {
                paint.setColor(stroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * MainActivity.screenWidth);
                paint.setStrokeCap(strokeCap);
                paint.setStrokeJoin(strokeJoin);
                canvas.drawPath(renderPath, paint);
            }
            canvas.restore();
        } else {
            transform.reset();
            transform.setScale(factor, factor);
            transform.postTranslate(
                    EditorViewModel.tmpRect.left,
                    EditorViewModel.tmpRect.top
            );
            renderPath.reset();
            renderPath.setFillType(fillType);
            renderPath.addPath(outline, transform);
            paint.setColor(shadow);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(renderPath, paint);
            if (strokeWidth > 0) {
                paint.setColor(stroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * factor);
                paint.setStrokeCap(strokeCap);
                paint.setStrokeJoin(strokeJoin);
                canvas.drawPath(renderPath, paint);
            }
        }
        // Matches the save made before clipRect.
        canvas.restore();
    }

    /**
     * Modes 4 and 5 draw nothing when the shape has no gradient of that kind.
     */
    public final void drawHandles(Canvas canvas, RectF dstRectF) {
        switch (drawMode) {
            case 1:
                drawControlPoints(canvas, dstRectF, hasParent() ? 0xFFCCFFCC : 0xFF00FF00);
                break;
            case 2:
                drawControlPoints(canvas, dstRectF, -256);
                break;
            case 3:
                drawPointHandle(canvas, dstRectF, 0);
                drawPointHandle(canvas, dstRectF, getPointCount() - 1);
                break;
            case 4:
                if (fillStyle != null) {
                    drawNumberedPoints(canvas, dstRectF, fillStyle);
                }
                break;
            case 5:
                if (strokeStyle != null) {
                    drawNumberedPoints(canvas, dstRectF, strokeStyle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each point is turned by -srcR about ref's center, scaled from ref to src, then turned by
     * refR about src's center: with ref 0 to 1 wide and src 0 to 2 wide, x 0.5 maps to 1.0. A ref
     * with zero width or height gives infinite or NaN coordinates.
     */
    public void mapPointsBetween(RectF src, RectF ref, float srcR, float refR) {
        final float refX = ref.centerX();
        final float refY = ref.centerY();
        final float targetX = src.centerX();
        final float targetY = src.centerY();
        float scaleX, scaleY;
        for (PointF point : points) {
            AppUtilsKt.rotatePoint(point, refX, refY, -srcR);
            scaleX = src.width() / ref.width();
            scaleY = src.height() / ref.height();
            point.set(
                    (point.x - ref.left) * scaleX + src.left,
                    (point.y - ref.top) * scaleY + src.top
            );
            AppUtilsKt.rotatePoint(point, targetX, targetY, refR);
        }
        // After the move, onUpdate lets subclasses react, releaseCopy refreshes box through
        // updateAnchor, and the path is rebuilt last.
        onUpdate();
        releaseCopy();
        updatePath(outline, true, tightBounds);
    }

    /**
     * true swaps 0 with 1 and 2 with 3, while false swaps 0 with 2 and 1 with 3, so two mirrors on
     * the same axis restore the mode and one on each axis takes 0 to 3. Any value outside 0 to 2
     * counts as 3.
     */
    public final void cycleState(boolean direction) {
        switch (cycleMode) {
            case 0:
                cycleMode = direction ? 1 : 2;
                break;
            case 1:
                cycleMode = direction ? 0 : 3;
                break;
            case 2:
                cycleMode = direction ? 3 : 0;
                break;
            default:
                cycleMode = direction ? 2 : 1;
        }
    }

    /**
     * Generic casts are erased, so the throw passes the checked exception on without wrapping; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
