/*
 * Builds an editable rounded rectangle with a pointed tail on its top or bottom edge, held as
 * seven points: corners at 0 and 6, tail base handles 1 and 2, tail tip 3, a further handle 4 and
 * a corner-radius handle 5. Handle positions live as ratios of the unrotated box (positionRatio,
 * widthRatio, radiusRatio, topHandleRatio, bottomHandleRatio). updateHandle reads a moved handle
 * back into its ratio, with clamping, and layoutHandles places every handle from the ratios.
 * updatePath un-rotates the points, lays out outline and tail in that frame, then rotates the
 * finished path. onStart must run before handle 4 is dragged, because movePoint moves handle 3 by
 * the offset it records.
 */
package app.shape;

import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;
import kotlin.collections.CollectionsKt;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;


import java.util.ArrayList;
import java.util.List;

public final class RoundedRectPath extends Shape {
    /**
     * Centers of the four corner arcs in the unrotated frame, clockwise from top-left; each sits
     * one radius inside both edges.
     */
    public final PointF[] innerCorners;
    /**
     * Reused by updatePath for the final rotation, so no matrix is allocated per rebuild.
     */
    public final Matrix rotationMatrix;
    /**
     * Tail tip as fractions of box width and height from the top-left; y above 1 is below the box,
     * so the default 1.30 on a box 100 tall from top 0 puts the tip at y 130.
     */
    public final PointF topHandleRatio;
    /**
     * Handle 4 in the same fractional form; the default 1.60 places it further out than the tip.
     */
    public final PointF bottomHandleRatio;
    /**
     * Center of the tail base as a fraction of box width from the left edge.
     */
    public float positionRatio;
    /**
     * Half the tail base width as a fraction of box width: width 200 at 0.10 gives a base reaching
     * 20 either side of its center.
     */
    public float widthRatio;
    /**
     * Corner radius as a fraction of half the shorter side, held between 0 and 1 by
     * dragRadiusHandle.
     */
    public float radiusRatio;
    /**
     * Ends of the tail base on whichever edge carries the tail, top or bottom as cycleMode
     * chooses; set in updatePath.
     */
    public final PointF topLeftHandle;
    public final PointF topRightHandle;
    /**
     * The eight points where straight edges meet arcs, clockwise from the left end of the top
     * edge.
     */
    public final PointF[] outlinePoints;
    /**
     * Both stay 0 until onStart runs; without it, dragging handle 4 puts handle 3 right on top of
     * it.
     */
    public float handleOffsetX;
    public float handleOffsetY;

    public RoundedRectPath() {
        super(3 * 34);
        radiusRatio = 0.25f;

        innerCorners = new PointF[4];
        for (int i = 0; i < 4; i++) innerCorners[i] = new PointF();
        rotationMatrix = new Matrix();

        topHandleRatio = new PointF(0.5f, 1.30f);
        bottomHandleRatio = new PointF(0.5f, 1.60f);
        positionRatio = 0.5f;
        widthRatio = 0.10f;

        topLeftHandle = new PointF();
        topRightHandle = new PointF();

        outlinePoints = new PointF[8];
        for (int i = 0; i < 8; i++) outlinePoints[i] = new PointF();

        // anchors is scratch space from the base class: unrotated copies of the seven points,
        // indexed to match them.
        anchors = new PointF[7];
        for (int i = 0; i < 7; i++) anchors[i] = new PointF();
    }

    @Override
    public final PointF getPoint(int index) {
        // Index -2 is answered with the center of the current initialBox rather than a stored
        // point.
        if (index == -2) return AppUtilsKt.centerOf(initialBox);
        return super.getPoint(index);
    }

    @Override
    public final void getPointInto(int index, PointF outPointF) {
        // Same special index, written into the caller's point instead of a new one.
        if (index == -2) AppUtilsKt.setPointToCenter(outPointF, initialBox);
        else super.getPointInto(index, outPointF);
    }

    // Remembers the offset between handles 3 and 4 in the frame aligned with the tail direction.
    @Override
    public final void onStart() {
        final PointF[] tmpPoints = anchors;
        // Pivot for un-rotating the handles: the midpoint of corners 0 and 6.
        float shapeCx = (points.get(0).x + points.get(6).x) / 2.0f;
        float shapeCy = (points.get(0).y + points.get(6).y) / 2.0f;
        AppUtilsKt.copyRotatedPoint(points.get(2), tmpPoints[2], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(3), tmpPoints[3], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(4), tmpPoints[4], shapeCx, shapeCy, -rotation);
        // Angle of the vector from handle 4 to handle 2 plus a quarter turn; rotating 3 and 4 by
        // it about handle 2 expresses them in a frame tied to that line, and movePoint repeats the
        // same step.
        float angle = (float) Math.atan2(tmpPoints[2].y - tmpPoints[4].y, tmpPoints[2].x - tmpPoints[4].x) + (float) (Math.PI / 2);
        AppUtilsKt.rotatePoint(tmpPoints[3], tmpPoints[2].x, tmpPoints[2].y, angle);
        AppUtilsKt.rotatePoint(tmpPoints[4], tmpPoints[2].x, tmpPoints[2].y, angle);
        // Kept in that frame; movePoint adds it back onto handle 4.
        handleOffsetX = tmpPoints[3].x - tmpPoints[4].x;
        handleOffsetY = tmpPoints[3].y - tmpPoints[4].y;
    }

    @Override
    public final void movePoint(int index, PointF touch, boolean z) {
        RectF tmpRect = EditorViewModel.tmpRect;
        float sq = Math.min(tmpRect.width(), tmpRect.height());
        // Touches are scaled by the shorter side of the editor rectangle: with 1080 by 1920, a
        // touch at (540, 960) becomes (0.5, 0.889).
        float x = touch.x / sq;
        float y = touch.y / sq;
        // Corners move freely; the handles are then rebuilt from their ratios so tail and radius
        // keep their relative place.
        if (index == 0 || index == CollectionsKt.getLastIndex(this.points)) {
            this.points.get(index).x = x;
            this.points.get(index).y = y;
            layoutHandles();
        } else if (index == 5) {
            // The radius handle is not left where touched; dragRadiusHandle snaps it back to the
            // right edge.
            dragRadiusHandle(x, y);
        } else {
            this.points.get(index).x = x;
            this.points.get(index).y = y;
            // Clamps the handle into its allowed range and records its ratio.
            updateHandle(index);
            if (index == 4) {
                // Handle 3 follows handle 4, keeping the offset recorded in onStart.
                final PointF[] tmpPoints = anchors;
                float shapeCx = (points.get(0).x + points.get(6).x) / 2.0f;
                float shapeCy = (points.get(0).y + points.get(6).y) / 2.0f;
                AppUtilsKt.copyRotatedPoint(points.get(2), tmpPoints[2], shapeCx, shapeCy, -rotation);
                AppUtilsKt.copyRotatedPoint(points.get(4), tmpPoints[4], shapeCx, shapeCy, -rotation);
                float angle = (float) Math.atan2(tmpPoints[2].y - tmpPoints[4].y, tmpPoints[2].x - tmpPoints[4].x) + (float) (Math.PI / 2);
                AppUtilsKt.rotatePoint(tmpPoints[4], tmpPoints[2].x, tmpPoints[2].y, angle);
                // Frame rebuilt from the new handle 4; adding the saved offset and rotating back
                // keeps handle 3 where it was relative to the 4-to-2 line when the drag began.
                tmpPoints[3].x = tmpPoints[4].x + handleOffsetX;
                tmpPoints[3].y = tmpPoints[4].y + handleOffsetY;
                AppUtilsKt.rotatePoint(tmpPoints[3], tmpPoints[2].x, tmpPoints[2].y, -angle);
                AppUtilsKt.copyRotatedPoint(tmpPoints[3], points.get(3), initialBox.centerX(), initialBox.centerY(), rotation);
                // Ratio taken from the unrotated point so a later layoutHandles reproduces the
                // tip.
                topHandleRatio.set(
                        (tmpPoints[3].x - initialBox.left) / initialBox.width(),
                        (tmpPoints[3].y - initialBox.top) / initialBox.height());
            }
        }
        // The outline is rebuilt after each move; updateAnchor runs only when z is set.
        updatePath(outline, true, tightBounds);
        if (z) updateAnchor();
    }

    @Override
    public final void onUpdate() {
        // Re-derives ratios and clamping from the current handles, then re-places the radius
        // handle from its current point, which reruns handles 1 and 2 under the new radius.
        updateHandle(1);
        updateHandle(2);
        updateHandle(3);
        updateHandle(4);
        dragRadiusHandle(points.get(5).x, points.get(5).y);
    }

    @Override
    public final void addPoints(PointF... pointFArr) {
        // The two given points become corners 0 and 6; the five handles are inserted before the
        // last corner, leaving corner, five handles, corner.
        this.points.add(pointFArr[0]);
        this.points.add(pointFArr[1]);
        RectF rectF = this.initialBox;
        // Box of just the two corners, used by layoutHandles and the tip ratio below.
        super.computeBoundingBox(rectF);
        this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
        this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
        this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
        this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
        this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
        layoutHandles();
        // Tip starts outward from the base: with handle 2 at (100, 100), handle 1 at (120, 100)
        // and handle 4 at y 160 it lands at (136, 136).
        this.points.get(3).set(
                (this.points.get(1).x - this.points.get(2).x) * 0.8f + this.points.get(1).x,
                (this.points.get(4).y - this.points.get(2).y) * 0.6f + this.points.get(2).y);
        // Stored so a later layoutHandles keeps this start position instead of the default ratio.
        this.topHandleRatio.x = (this.points.get(3).x - rectF.left) / rectF.width();
        this.topHandleRatio.y = (this.points.get(3).y - rectF.top) / rectF.height();
        Shape.rebuildPath(this);
        updateBox();
    }

    @Override
    public final void setPointsFrom(List list) {
        super.setPointsFrom(list);
        // After the points are replaced, the ratios are read back from the handles.
        syncHandles();
    }

    @Override
    public final void setPoint(int index, PointF pointF) {
        super.setPoint(index, pointF);
        syncHandles();
        // The radius handle also sets radiusRatio and is snapped back to the right edge.
        if (index == 5) dragRadiusHandle(pointF.x, pointF.y);
    }

    @Override
    public final void deserialize(List list) {
        super.deserialize(list);
        // Re-derives the ratios from the loaded points.
        onUpdate();
    }

    @Override
    public final void updatePath(Path path, boolean z, boolean z2) {
        final PointF[] tmpPoints = anchors;
        float shapeCx = (points.get(0).x + points.get(6).x) / 2.0f;
        float shapeCy = (points.get(0).y + points.get(6).y) / 2.0f;
        AppUtilsKt.copyRotatedPoint(points.get(0), tmpPoints[0], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(6), tmpPoints[6], shapeCx, shapeCy, -rotation);
        RectF fromBox = initialBox;
        // initialBox becomes the unrotated box the corners span; this takes corner 0 as top-left,
        // which mirror keeps by swapping.
        fromBox.set(tmpPoints[0].x, tmpPoints[0].y, tmpPoints[6].x, tmpPoints[6].y);
        AppUtilsKt.copyRotatedPoint(points.get(1), tmpPoints[1], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(2), tmpPoints[2], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(3), tmpPoints[3], shapeCx, shapeCy, -rotation);
        AppUtilsKt.copyRotatedPoint(points.get(4), tmpPoints[4], shapeCx, shapeCy, -rotation);
        // A 200 by 100 box at radiusRatio 0.25 gives radius 12.5, so the top edge runs from x 12.5
        // to 187.5.
        float radiusPx = getCornerRadius();
        outlinePoints[0].x = fromBox.left + radiusPx;
        outlinePoints[0].y = fromBox.top;
        outlinePoints[1].x = fromBox.right - radiusPx;
        outlinePoints[1].y = fromBox.top;
        outlinePoints[2].x = fromBox.right;
        outlinePoints[2].y = fromBox.top + radiusPx;
        outlinePoints[3].x = fromBox.right;
        outlinePoints[3].y = fromBox.bottom - radiusPx;
        outlinePoints[4].x = fromBox.right - radiusPx;
        outlinePoints[4].y = fromBox.bottom;
        outlinePoints[5].x = fromBox.left + radiusPx;
        outlinePoints[5].y = fromBox.bottom;
        outlinePoints[6].x = fromBox.left;
        outlinePoints[6].y = fromBox.bottom - radiusPx;
        outlinePoints[7].x = fromBox.left;
        outlinePoints[7].y = fromBox.top + radiusPx;

        innerCorners[0].x = fromBox.left + radiusPx;
        innerCorners[0].y = fromBox.top + radiusPx;
        innerCorners[1].x = fromBox.right - radiusPx;
        innerCorners[1].y = fromBox.top + radiusPx;
        innerCorners[2].x = fromBox.right - radiusPx;
        innerCorners[2].y = fromBox.bottom - radiusPx;
        innerCorners[3].x = fromBox.left + radiusPx;
        innerCorners[3].y = fromBox.bottom - radiusPx;

        // widthRatio 0.25 on width 200 gives base ends 50 either side of the center.
        float halfHandleWidth = fromBox.width() * widthRatio;
        // cycleMode above 1 puts the tail on the top edge, otherwise on the bottom.
        float cycleY = cycleMode > 1 ? fromBox.top : fromBox.bottom;
        float handleCenterX = fromBox.left + fromBox.width() * positionRatio;
        topLeftHandle.set(handleCenterX - halfHandleWidth, cycleY);
        topRightHandle.set(handleCenterX + halfHandleWidth, cycleY);

        RectF arcBox = boundsRect;
        float radius = getCornerRadius();
        float cx = fromBox.centerX();
        float cy = fromBox.centerY();
        boolean cycle = cycleMode > 1;
        // The tail runs clockwise with the outline: from one end of its base to the tip, point 3,
        // and on to the other end.
        Runnable arcPather = () -> {
            // The top edge is drawn left to right and the bottom right to left, so the base ends
            // swap to keep the tail in drawing order.
            PointF from = cycle ? topLeftHandle : topRightHandle, to = cycle ? topRightHandle : topLeftHandle;
            path.lineTo(from.x, from.y);
            path.lineTo(anchors[3].x, anchors[3].y);
            path.lineTo(to.x, to.y);
        };
        path.reset();
        // The outline starts at the left end of the top edge and runs clockwise; a top tail is
        // drawn before reaching outlinePoints[1].
        path.moveTo(outlinePoints[0].x, outlinePoints[0].y);
        if (cycle) {
            arcPather.run();
            path.lineTo(outlinePoints[1].x, outlinePoints[1].y);
        } else {
            path.lineTo(outlinePoints[1].x, outlinePoints[1].y);
        }
        // Each corner is a quarter arc around its inner corner point; arcTo joins it to the
        // current point with a line.
        AppUtilsKt.setRectAround(arcBox, innerCorners[1], radius);
        path.arcTo(arcBox, -90.0f, 90.0f);
        path.lineTo(outlinePoints[3].x, outlinePoints[3].y);
        AppUtilsKt.setRectAround(arcBox, innerCorners[2], radius);
        path.arcTo(arcBox, -0.0f, 90.0f);
        if (cycle) {
            path.lineTo(outlinePoints[5].x, outlinePoints[5].y);
        } else {
            // A bottom tail comes after the bottom-right arc.
            arcPather.run();
            path.lineTo(outlinePoints[5].x, outlinePoints[5].y);
        }
        AppUtilsKt.setRectAround(arcBox, innerCorners[3], radius);
        path.arcTo(arcBox, 90.0f, 90.0f);
        path.lineTo(outlinePoints[7].x, outlinePoints[7].y);
        AppUtilsKt.setRectAround(arcBox, innerCorners[0], radius);
        path.arcTo(arcBox, 180.0f, 90.0f);
        path.close();

        Matrix matrix = rotationMatrix;
        matrix.reset();
        // The path was built unrotated, so it is turned about the box center by the shape's
        // rotation, in degrees with the opposite sign.
        matrix.setRotate(-AppUtilsKt.radiansToDegrees(rotation), cx, cy);
        path.transform(matrix);
        closed = true;
        computeGroupBounds(false);
    }

    @Override
    public final void computeBoundingBox(RectF outRectF) {
        super.computeBoundingBox(outRectF);
        final PointF[] tmpPoints = anchors;
        float shapeCx = (points.get(0).x + points.get(6).x) / 2.0f;
        float shapeCy = (points.get(0).y + points.get(6).y) / 2.0f;
        // Grows the base box to take in handle 4's unrotated position.
        AppUtilsKt.copyRotatedPoint(points.get(4), tmpPoints[4], shapeCx, shapeCy, -rotation);
        if (tmpPoints[4].x < outRectF.left) outRectF.left = tmpPoints[4].x;
        if (tmpPoints[4].y < outRectF.top) outRectF.top = tmpPoints[4].y;
        if (tmpPoints[4].x > outRectF.right) outRectF.right = tmpPoints[4].x;
        if (tmpPoints[4].y > outRectF.bottom) outRectF.bottom = tmpPoints[4].y;
    }

    @Override
    public final Shape copy(boolean z) {
        RoundedRectPath rectPath = new RoundedRectPath();
        copyPointsTo(rectPath, z);
        copyStyleTo(rectPath);
        // The scalar ratios are copied before the rebuild so the copy's radius and tail match.
        rectPath.radiusRatio = this.radiusRatio;
        rectPath.positionRatio = this.positionRatio;
        rectPath.widthRatio = this.widthRatio;
        Shape.rebuildPath(rectPath);
        return rectPath;
    }

    @Override
    public final void copyPointsFrom(Shape shape) {
        super.copyPointsFrom(shape);
        syncHandles();
    }

    /**
     * Half the shorter side times radiusRatio: 200 by 100 at 0.25 gives 12.5, and ratio 1 turns
     * the short sides into semicircles.
     */
    public final float getCornerRadius() {
        RectF rectF = this.initialBox;
        return (Math.min(rectF.width(), rectF.height()) / 2) * this.radiusRatio;
    }

    public final void dragRadiusHandle(float x, float y) {
        final RectF rect = initialBox;
        super.computeBoundingBox(rect);
        final float cx = rect.centerX();
        final float cy = rect.centerY();
        PointF local = tempPoint;
        local.set(x, y);
        // The touch is un-rotated about the box center; its depth below the top, clamped to half
        // the shorter side, sets the ratio: 20 below the top of a 200 by 100 box gives 0.4, and
        // above the top gives 0.
        AppUtilsKt.rotatePoint(local, cx, cy, -rotation);
        float limit = Math.min(rect.width(), rect.height()) / 2;
        float handleY = local.y - rect.top;
        if (handleY < 0f) {
            handleY = 0f;
        } else if (handleY > limit) {
            handleY = limit;
        }
        radiusRatio = handleY / limit;
        // The handle is then pinned to the right edge at the new radius depth and rotated back,
        // whatever x was touched.
        points.get(5).x = rect.right;
        points.get(5).y = rect.top + getCornerRadius();
        AppUtilsKt.rotatePoint(points.get(5), cx, cy, rotation);
        // A larger radius shortens the straight edge, so the tail handles are clamped again.
        updateHandle(1);
        updateHandle(2);
    }

    public final void syncHandles() {
        updateHandle(1);
        PointF savedCycle = new PointF();
        // updateHandle(2) moves handle 1 to the right of handle 2, so handle 1 is saved after its
        // own update and put back, keeping a base end on the left side.
        savedCycle.set(points.get(1));
        updateHandle(2);
        points.get(1).set(savedCycle);
        updateHandle(3);
        updateHandle(4);
    }

    /**
     * Reads one handle back into its ratio in the unrotated frame of the base box; handles 1 and 2
     * are clamped onto the tail's edge between the arcs, while 3 and 4 are only recorded, not
     * moved.
     */
    public final void updateHandle(int index) {
        final RectF rect = initialBox;
        super.computeBoundingBox(rect);
        final PointF[] tmpPoints = anchors;
        float width = rect.width();
        float height = rect.height();
        float cx = rect.centerX();
        float cy = rect.centerY();
        AppUtilsKt.copyRotatedPoint(points.get(index), tmpPoints[index], cx, cy, -rotation);
        float cycleY = cycleMode > 1 ? rect.top : rect.bottom;
        if (index == 1) {
            AppUtilsKt.copyRotatedPoint(points.get(2), tmpPoints[2], cx, cy, -rotation);
            float radius = getCornerRadius();
            // Handle 1 may be at most as far from handle 2 as handle 2 is from the nearer arc:
            // left 0, right 200, radius 12.5 and handle 2 at 100 hold it in [12.5, 187.5], and x
            // 150 gives widthRatio 0.25.
            float maxWidth = Math.min(tmpPoints[2].x - (rect.left + radius), rect.right - radius - tmpPoints[2].x);
            float lower = tmpPoints[2].x - maxWidth;
            float upper = tmpPoints[2].x + maxWidth;
            if (tmpPoints[index].x < lower) tmpPoints[index].x = lower;
            else if (tmpPoints[index].x > upper) tmpPoints[index].x = upper;
            tmpPoints[index].y = cycleY;
            widthRatio = Math.abs(tmpPoints[index].x - tmpPoints[2].x) / width;
            AppUtilsKt.copyRotatedPoint(tmpPoints[index], points.get(index), cx, cy, rotation);
        } else if (index == 2) {
            float halfWidth = widthRatio * width;
            float radius = getCornerRadius();
            // The whole base must fit between the arcs: width 200, widthRatio 0.25 and radius 12.5
            // keep handle 2 in [62.5, 137.5].
            float lower = rect.left + radius + halfWidth;
            float upper = rect.right - radius - halfWidth;
            if (tmpPoints[index].x < lower) tmpPoints[index].x = lower;
            else if (tmpPoints[index].x > upper) tmpPoints[index].x = upper;
            tmpPoints[index].y = cycleY;
            positionRatio = (tmpPoints[index].x - rect.left) / width;
            // Handle 1 is rebuilt on the right of the base, which is why syncHandles restores it
            // afterwards.
            tmpPoints[1].x = tmpPoints[2].x + halfWidth;
            tmpPoints[1].y = cycleY;
            AppUtilsKt.copyRotatedPoint(tmpPoints[index], points.get(index), cx, cy, rotation);
            AppUtilsKt.copyRotatedPoint(tmpPoints[1], points.get(1), cx, cy, rotation);
        } else if (index == 3) {
            // Ratios are relative to the box's top-left, so they go negative or past 1 for handles
            // outside the box.
            topHandleRatio.set(
                    (tmpPoints[index].x - rect.left) / width,
                    (tmpPoints[index].y - rect.top) / height);
        } else {
            bottomHandleRatio.set(
                    (tmpPoints[index].x - rect.left) / width,
                    (tmpPoints[index].y - rect.top) / height);
        }
    }

    /**
     * Inverse of updateHandle: handles 1 to 5 are placed from the ratios in the unrotated base
     * box, then rotated about its center, so call it after the box changes.
     */
    public final void layoutHandles() {
        RectF rect = initialBox;
        super.computeBoundingBox(rect);
        float width = rect.width();
        float height = rect.height();
        float cx = rect.centerX();
        float cy = rect.centerY();
        float cycleY = cycleMode > 1 ? rect.top : rect.bottom;
        points.get(2).set(rect.left + positionRatio * width, cycleY);
        points.get(1).set(points.get(2).x + widthRatio * width, cycleY);
        points.get(3).set(rect.left + topHandleRatio.x * width, rect.top + topHandleRatio.y * height);
        points.get(4).set(rect.left + bottomHandleRatio.x * width, rect.top + bottomHandleRatio.y * height);
        // Radius handle sits on the right edge, one radius below the top.
        points.get(5).x = rect.right;
        points.get(5).y = rect.top + getCornerRadius();
        AppUtilsKt.rotatePoint(points.get(1), cx, cy, rotation);
        AppUtilsKt.rotatePoint(points.get(2), cx, cy, rotation);
        AppUtilsKt.rotatePoint(points.get(3), cx, cy, rotation);
        AppUtilsKt.rotatePoint(points.get(4), cx, cy, rotation);
        AppUtilsKt.rotatePoint(points.get(5), cx, cy, rotation);
    }

    @Override
    public final void mirror(float f, boolean z, RectF uRectF, boolean z2) {
        final ArrayList<PointF> p = this.points;
        float cx = (p.get(0).x + p.get(6).x) / 2f;
        float cy = (p.get(0).y + p.get(6).y) / 2f;
        // Points are un-rotated about the corner midpoint so the base mirror acts on an
        // axis-aligned shape.
        for (PointF pointF : p) AppUtilsKt.rotatePoint(pointF, cx, cy, -rotation);
        // The base mirror changes the rotation; the shape keeps its own.
        float rot = rotation;
        super.mirror(f, z, uRectF, false);
        rotation = rot;
        // With z set, the corners' x values are swapped so corner 0 stays on the left. Otherwise
        // their y values are swapped so corner 0 stays on top.
        if (z) {
            float swapX = p.get(0).x;
            p.get(0).x = p.get(6).x; p.get(6).x = swapX;
        } else {
            float swap = p.get(0).y;
            p.get(0).y = p.get(6).y; p.get(6).y = swap;
        }
        // Rotates back about the same pivot, then re-reads the ratios from the mirrored handles
        // and lays them out again so tail and radius handles land on their edges.
        for (PointF pointF : p) AppUtilsKt.rotatePoint(pointF, cx, cy, rotation);
        updateHandle(1); updateHandle(2); updateHandle(3); updateHandle(4);
        layoutHandles();
        if (z2) Shape.rebuildPath(this);
    }
}
