/*
 * Builds the editable outline for three handle-driven shapes, chosen by mode: a regular polygon
 * (0), a star (1) and a 26-point outline taken from a fixed unit-square template (2). Each shape
 * keeps three points: corners at indices 0 and 2 and a handle at index 1. handleRatio stores the
 * handle as a fraction of the unrotated corner box. Dragging a corner re-places the handle from
 * handleRatio, while dragging the handle recomputes handleRatio; either way updatePath then
 * rebuilds the outline. The inherited scratch objects tempPoint, initialBox and boundsRect are
 * overwritten by these methods, so their contents only hold until the next call.
 */
package app.shape;

import app.images.data.EditorViewModel;
import app.images.data.AppUtilsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Every override switches on mode. The three computeBoundingBox branches, and the three handle
 * update and sync helpers, repeat the same steps.
 */
public final class StyledShape extends Shape {

    /**
     * Fixed at construction: 0 is the polygon, 1 the star and 2 the template outline.
     */
    public final int mode;

    /* Handle position as a fraction of the unrotated bounds. */
    public final PointF handleRatio = new PointF();
    /* Rotation matrix, or in mode 2 the PointF[] outline template in unit coordinates. */
    public final Object transform2;

    /**
     * Passes Shape a type code picked from the mode: 106 for mode 1, 105 for mode 2 and 107
     * otherwise. Mode 2 gets the template and a matching output array in anchors, which updatePath
     * fills. The other modes get one Matrix that every path rebuild resets and reuses.
     */
    public StyledShape(int mode) {
        super(mode == 1 ? 106 : (mode == 2 ? 105 : 107));
        this.mode = mode;
        if (mode == 2) {
            // Template coordinates run from about 0 to 1 on both axes. updatePath scales them into
            // the bounds and never writes back into this array.
            PointF[] styledTemplate = new PointF[26];
            for (int i = 0; i < 26; i++) {
                switch (i) {
                    case 0:
                        styledTemplate[i] = new PointF(0.27503198f, 0.7172252f);
                        break;
                    case 1:
                        styledTemplate[i] = new PointF(0.053033233f, 0.7893137f);
                        break;
                    case 2:
                        styledTemplate[i] = new PointF(0.18098727f, 0.6026666f);
                        break;
                    case 3:
                        styledTemplate[i] = new PointF(0.017760307f, 0.55114317f);
                        break;
                    case 4:
                        styledTemplate[i] = new PointF(0.15738991f, 0.4668469f);
                        break;
                    case 5:
                        styledTemplate[i] = new PointF(0.0f, 0.33114177f);
                        break;
                    case 6:
                        styledTemplate[i] = new PointF(0.22224373f, 0.33855736f);
                        break;
                    case 7:
                        styledTemplate[i] = new PointF(0.17367357f, 0.1953991f);
                        break;
                    case 8:
                        styledTemplate[i] = new PointF(0.34746653f, 0.2538067f);
                        break;
                    case 9:
                        styledTemplate[i] = new PointF(0.35699886f, 0.0f);
                        break;
                    case 10:
                        styledTemplate[i] = new PointF(0.4999999f, 0.22222239f);
                        break;
                    case 11:
                        styledTemplate[i] = new PointF(0.62499994f, 0.08333343f);
                        break;
                    case 12:
                        styledTemplate[i] = new PointF(0.65280557f, 0.25308228f);
                        break;
                    case 13:
                        styledTemplate[i] = new PointF(0.88479626f, 0.12761563f);
                        break;
                    case 14:
                        styledTemplate[i] = new PointF(0.79636425f, 0.33513087f);
                        break;
                    case 15:
                        styledTemplate[i] = new PointF(0.9943594f, 0.34030592f);
                        break;
                    case 16:
                        styledTemplate[i] = new PointF(0.8525829f, 0.4710517f);
                        break;
                    case 17:
                        styledTemplate[i] = new PointF(1.0f, 0.54922014f);
                        break;
                    case 18:
                        styledTemplate[i] = new PointF(0.8323964f, 0.60165954f);
                        break;
                    case 19:
                        styledTemplate[i] = new PointF(0.9811054f, 0.7862159f);
                        break;
                    case 20:
                        styledTemplate[i] = new PointF(0.7305507f, 0.7022261f);
                        break;
                    case 21:
                        styledTemplate[i] = new PointF(0.7404962f, 0.8662108f);
                        break;
                    case 22:
                        styledTemplate[i] = new PointF(0.58648825f, 0.78783685f);
                        break;
                    case 23:
                        styledTemplate[i] = new PointF(0.5017885f, 1.0000002f);
                        break;
                    case 24:
                        styledTemplate[i] = new PointF(0.41986254f, 0.7807496f);
                        break;
                    default:
                        styledTemplate[i] = new PointF(0.2510289f, 0.87982094f);
                        break;
                }
            }
            this.transform2 = styledTemplate;
            // The output array has the same length as the template because updatePath indexes both
            // with the same loop counter.
            PointF[] styledOut = new PointF[26];
            for (int i = 0; i < 26; i++) styledOut[i] = new PointF();
            anchors = styledOut;
        } else {
            this.transform2 = new Matrix();
        }
    }

    /**
     * Writes into pointF the point at angle f radians on the ellipse inscribed in rectF. For rect
     * (0,0,100,50), f = 0 gives (100,25), and f = π/2 gives (50,50) because Android y grows
     * downward.
     */
    public static void ellipsePoint(RectF rectF, PointF pointF, float f) {
        float width = rectF.width() / 2.0f;
        float height = rectF.height() / 2.0f;
        float centerX = rectF.centerX();
        double d2 = f;
        pointF.set((width * ((float) Math.cos(d2))) + centerX, (height * ((float) Math.sin(d2))) + rectF.centerY());
    }

    /**
     * Same computation as ellipsePoint. The star branch uses it for both its outer and inner
     * ellipses.
     */
    public static void ellipsePointCopy(RectF rectF, PointF pointF, float f) {
        float width = rectF.width() / 2.0f;
        float height = rectF.height() / 2.0f;
        float centerX = rectF.centerX();
        double d2 = f;
        pointF.set((width * ((float) Math.cos(d2))) + centerX, (height * ((float) Math.sin(d2))) + rectF.centerY());
    }

    @Override
    public void movePoint(int i2, PointF pointF, boolean z) {
        switch (this.mode) {
            case 0: {
                RectF viewRect = EditorViewModel.tmpRect;
                float min = Math.min(viewRect.width(), viewRect.height());
                float f2 = pointF.x / min;
                float f3 = pointF.y / min;
                // Index 0 and the last index are the corners, and any other index is the handle
                // that addPoints inserts at 1. A corner keeps handleRatio and moves the handle,
                // while the handle rewrites handleRatio.
                if (i2 == 0 || i2 == CollectionsKt.getLastIndex(this.points)) {
                    this.points.get(i2).x = f2;
                    this.points.get(i2).y = f3;
                    updateHandle();
                } else {
                    this.points.get(i2).x = f2;
                    this.points.get(i2).y = f3;
                    syncHandleRatio();
                }
                updatePath(this.outline, true, this.tightBounds);
                if (z) updateAnchor();
                return;
            }
            case 1: {
                RectF viewRect2 = EditorViewModel.tmpRect;
                float min2 = Math.min(viewRect2.width(), viewRect2.height());
                float f4 = pointF.x / min2;
                float f5 = pointF.y / min2;
                if (i2 == 0 || i2 == CollectionsKt.getLastIndex(this.points)) {
                    this.points.get(i2).x = f4;
                    this.points.get(i2).y = f5;
                    updateHandleAlt();
                } else {
                    this.points.get(i2).x = f4;
                    this.points.get(i2).y = f5;
                    syncHandleRatioAlt();
                }
                updatePath(this.outline, true, this.tightBounds);
                if (z) updateAnchor();
                return;
            }
            default: {
                RectF viewRect3 = EditorViewModel.tmpRect;
                float min3 = Math.min(viewRect3.width(), viewRect3.height());
                float f6 = pointF.x / min3;
                float f7 = pointF.y / min3;
                if (i2 == 0 || i2 == CollectionsKt.getLastIndex(this.points)) {
                    this.points.get(i2).x = f6;
                    this.points.get(i2).y = f7;
                    // Inline version of updateHandle for mode 2. The handle is placed at
                    // handleRatio inside the new corner box and turned by rotation about its
                    // center, so it keeps its relative position when a corner is dragged.
                    RectF rectF = this.initialBox;
                    super.computeBoundingBox(rectF);
                    float width = rectF.width();
                    float height = rectF.height();
                    this.points.get(1).x = (width * this.handleRatio.x) + rectF.left;
                    this.points.get(1).y = (height * this.handleRatio.y) + rectF.top;
                    AppUtilsKt.rotatePoint(this.points.get(1), rectF.centerX(), rectF.centerY(), this.rotation);
                } else {
                    this.points.get(i2).x = f6;
                    this.points.get(i2).y = f7;
                    syncHandleRatioBase();
                }
                updatePath(this.outline, true, this.tightBounds);
                if (z) updateAnchor();
                return;
            }
        }
    }

    @Override
    public void onUpdate() {
        // Re-derives handleRatio from the current handle after an outside change, so a later
        // corner drag does not snap the handle back to a stale ratio.
        int i2 = this.mode;
        if (i2 == 0) {
            syncHandleRatio();
        } else if (i2 != 1) {
            syncHandleRatioBase();
        } else {
            syncHandleRatioAlt();
        }
    }

    @Override
    public void addPoints(PointF... pointFArr) {
        switch (this.mode) {
            case 0: {
                this.points.add(pointFArr[0]);
                this.points.add(pointFArr[1]);
                RectF rectF = this.initialBox;
                super.computeBoundingBox(rectF);
                this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
                PointF pointF = this.handleRatio;
                // Default polygon handle sits 10% across and 40% down. In a 100x100 box at the
                // origin that is (10,40), about 166 degrees from the center, which updatePath
                // turns into 10 corners.
                pointF.x = 0.1f;
                pointF.y = 0.4f;
                updateHandle();
                Shape.rebuildPath(this);
                updateBox();
                return;
            }
            case 1: {
                this.points.add(pointFArr[0]);
                this.points.add(pointFArr[1]);
                RectF rectF2 = this.initialBox;
                super.computeBoundingBox(rectF2);
                this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
                PointF pointF2 = this.handleRatio;
                // Default star handle is centered horizontally, a quarter of the way down. In a
                // 100x100 box its angle of 90 degrees gives 5 corners, and its offset of 25
                // against an outer radius of 50 makes the inner ellipse half size.
                pointF2.x = 0.5f;
                pointF2.y = 0.25f;
                updateHandleAlt();
                Shape.rebuildPath(this);
                updateBox();
                return;
            }
            default: {
                this.points.add(pointFArr[0]);
                this.points.add(pointFArr[1]);
                RectF rectF3 = this.initialBox;
                super.computeBoundingBox(rectF3);
                this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
                // The template handle starts 16% across and 5% below the bottom of the box, for
                // example (16,105) in a 100x100 box at the origin. Its ratio is then read back
                // from that point rather than set directly.
                this.points.get(1).x = rectF3.width() * 0.16f + rectF3.left;
                this.points.get(1).y = (rectF3.height() * 1.05f) + rectF3.top;
                syncHandleRatioBase();
                Shape.rebuildPath(this);
                updateBox();
                return;
            }
        }
    }

    @Override
    public void deserialize(List list) {
        int i2 = this.mode;
        if (i2 == 0) {
            super.deserialize(list);
            syncHandleRatio();
        } else if (i2 != 1) {
            super.deserialize(list);
            syncHandleRatioBase();
        } else {
            super.deserialize(list);
            syncHandleRatioAlt();
        }
    }

    @Override
    public void updatePath(Path path, boolean z, boolean z2) {
        RectF rectF;
        switch (this.mode) {
            case 0: {
                PointF pointF = tempPoint;
                RectF rectF2 = this.initialBox;
                super.computeBoundingBox(rectF2);
                path.reset();
                pointF.set(this.points.get(1).x, this.points.get(1).y);
                // A copy of the handle is rotated back so that it is measured against the
                // axis-aligned box.
                AppUtilsKt.rotatePoint(pointF, rectF2.centerX(), rectF2.centerY(), -this.rotation);
                float width = pointF.x - rectF2.left;
                float height = pointF.y - rectF2.top;
                // These factors stretch the box into a square on its longer side, so the handle's
                // angle does not depend on the box's proportions. In a 200x100 box at the origin,
                // the handle offset (20,40) becomes (20,80) and is compared with the square's
                // center (100,100).
                float max = Math.max(rectF2.width(), rectF2.height()) / rectF2.width();
                float max2 = Math.max(rectF2.width(), rectF2.height()) / rectF2.height();
                pointF.x = (max * width) + rectF2.left;
                pointF.y = (max2 * height) + rectF2.top;
                // The number of corners follows the handle's angle, at least three.
                int degrees = (int) (AppUtilsKt.radiansToDegrees((float) Math.atan2(-(pointF.y - (rectF2.top + (Math.max(rectF2.width(), rectF2.height()) / 2.0f))), pointF.x - (rectF2.left + (Math.max(rectF2.width(), rectF2.height()) / 2.0f)))) / 16.0f);
                // A handle below the square's center gives a negative angle, and any angle under
                // 48 degrees truncates below 3; both cases clamp to a triangle. The largest
                // possible count, near 180 degrees, is 11.
                if (degrees < 3) degrees = 3;
                float f = 6.2831855f / degrees;
                // Vertices are spaced evenly by f radians around the inscribed ellipse, starting
                // at angle 0, which is the middle of the box's right edge.
                ellipsePoint(rectF2, pointF, 0.0f);
                path.moveTo(pointF.x, pointF.y);
                for (int i2 = 1; i2 < degrees; i2++) {
                    ellipsePoint(rectF2, pointF, i2 * f);
                    path.lineTo(pointF.x, pointF.y);
                }
                path.close();
                // The outline is built axis-aligned, and this matrix then turns it about the box
                // center by the shape's rotation, negated and converted to degrees.
                Matrix matrix = (Matrix) this.transform2;
                matrix.reset();
                matrix.setRotate(-AppUtilsKt.radiansToDegrees(this.rotation), rectF2.centerX(), rectF2.centerY());
                path.transform(matrix);
                this.closed = true;
                computeGroupBounds(false);
                return;
            }
            case 1: {
                PointF pointF2 = tempPoint;
                RectF rectF3 = this.initialBox;
                super.computeBoundingBox(rectF3);
                path.reset();
                pointF2.set(this.points.get(1).x, this.points.get(1).y);
                AppUtilsKt.rotatePoint(pointF2, rectF3.centerX(), rectF3.centerY(), -this.rotation);
                float width2 = pointF2.x - rectF3.left;
                float height2 = pointF2.y - rectF3.top;
                float max3 = Math.max(rectF3.width(), rectF3.height()) / rectF3.width();
                float max4 = Math.max(rectF3.width(), rectF3.height()) / rectF3.height();
                pointF2.x = (max3 * width2) + rectF3.left;
                pointF2.y = (max4 * height2) + rectF3.top;
                int degrees2 = (int) (AppUtilsKt.radiansToDegrees((float) Math.atan2(-(pointF2.y - (rectF3.top + (Math.max(rectF3.width(), rectF3.height()) / 2.0f))), pointF2.x - (rectF3.left + (Math.max(rectF3.width(), rectF3.height()) / 2.0f)))) / 16.0f);
                if (degrees2 < 3) degrees2 = 3;
                float f2 = 6.2831855f / degrees2;
                // Start angle of -18 degrees. With five corners the outer points fall at -18, 54,
                // 126, 198 and 270 degrees, and 270 lands at the top of the box because y grows
                // downward.
                float degreesToRadians = -AppUtilsKt.degreesToRadians(18.0f);
                float centerX = rectF3.centerX();
                float centerY = rectF3.centerY();
                float width3 = rectF3.width();
                float height3 = rectF3.height();
                // Offset of the handle from the box center, taken from handleRatio, so it is
                // already unrotated.
                double d2 = (width3 * this.handleRatio.x) - (width3 / 2.0f);
                double d3 = (height3 * this.handleRatio.y) - (height3 / 2.0f);
                // Inner ellipse for the star's inner corners, scaled so it passes through the handle.
                ellipsePointCopy(rectF3, pointF2, (float) Math.atan2(d3, d2));
                float f5 = pointF2.x;
                float f7 = pointF2.y;
                // Divides the handle's distance from the center by the outer ellipse's radius in
                // the handle's direction. boundsRect becomes the box scaled by that factor about
                // its center, and it serves as the inner ellipse. With the default ratio in a
                // 100x100 box the factor is 25/50 = 0.5.
                float hypot = ((float) Math.hypot(d2, d3)) / ((float) Math.hypot(f5 - centerX, f7 - centerY));
                rectF = this.boundsRect;
                rectF.set(centerX - ((hypot * width3) / 2.0f), centerY - ((hypot * height3) / 2.0f), centerX + ((hypot * width3) / 2.0f), centerY + ((hypot * height3) / 2.0f));
                ellipsePointCopy(rectF3, pointF2, degreesToRadians);
                path.moveTo(pointF2.x, pointF2.y);
                // Twice the corner count. Even steps land on the outer ellipse and odd steps fall
                // halfway between on the inner one, so 5 corners give 10 vertices.
                int i3 = degrees2 * 2;
                for (int i4 = 1; i4 < i3; i4++) {
                    float f8 = (i4 * f2) / 2.0f;
                    if (i4 % 2 == 0) {
                        ellipsePointCopy(rectF3, pointF2, degreesToRadians + f8);
                        path.lineTo(pointF2.x, pointF2.y);
                    } else {
                        ellipsePointCopy(rectF, pointF2, degreesToRadians + f8);
                        path.lineTo(pointF2.x, pointF2.y);
                    }
                }
                path.close();
                Matrix matrix2 = (Matrix) this.transform2;
                matrix2.reset();
                matrix2.setRotate(-AppUtilsKt.radiansToDegrees(this.rotation), rectF3.centerX(), rectF3.centerY());
                path.transform(matrix2);
                this.closed = true;
                computeGroupBounds(false);
                return;
            }
            default: {
                // Mode 2 writes the placed template into the anchors array allocated by the
                // constructor.
                PointF[] anchorData = anchors;
                // The rotation pivot is the midpoint of the two corners, not the center of the
                // box.
                float f9 = (this.points.get(2).x + this.points.get(0).x) / 2.0f;
                float f10 = (this.points.get(2).y + this.points.get(0).y) / 2.0f;
                RectF rectF4 = this.initialBox;
                super.computeBoundingBox(rectF4);
                // Place the template in the bounds, mirrored according to the cycle mode.
                switch (this.cycleMode) {
                    // cycleMode 1 flips x, 2 flips y and 3 flips both; any other value keeps the
                    // template unflipped.
                    case 1: {
                        PointF[] pointFArr = (PointF[]) this.transform2;
                        for (int i5 = 0; i5 < pointFArr.length; i5++) {
                            PointF pointF3 = anchorData[i5];
                            pointF3.x = rectF4.width() * (1.0f - pointFArr[i5].x) + rectF4.left;
                            anchorData[i5].y = (rectF4.height() * pointFArr[i5].y) + rectF4.top;
                            AppUtilsKt.rotatePoint(anchorData[i5], f9, f10, this.rotation);
                        }
                        break;
                    }
                    case 2: {
                        PointF[] pointFArr2 = (PointF[]) this.transform2;
                        for (int i6 = 0; i6 < pointFArr2.length; i6++) {
                            PointF pointF4 = anchorData[i6];
                            pointF4.x = rectF4.width() * pointFArr2[i6].x + rectF4.left;
                            anchorData[i6].y = (rectF4.height() * (1.0f - pointFArr2[i6].y)) + rectF4.top;
                            AppUtilsKt.rotatePoint(anchorData[i6], f9, f10, this.rotation);
                        }
                        break;
                    }
                    case 3: {
                        PointF[] pointFArr3 = (PointF[]) this.transform2;
                        for (int i7 = 0; i7 < pointFArr3.length; i7++) {
                            PointF pointF5 = anchorData[i7];
                            pointF5.x = rectF4.width() * (1.0f - pointFArr3[i7].x) + rectF4.left;
                            anchorData[i7].y = (rectF4.height() * (1.0f - pointFArr3[i7].y)) + rectF4.top;
                            AppUtilsKt.rotatePoint(anchorData[i7], f9, f10, this.rotation);
                        }
                        break;
                    }
                    default: {
                        PointF[] pointFArr4 = (PointF[]) this.transform2;
                        for (int i8 = 0; i8 < pointFArr4.length; i8++) {
                            PointF pointF6 = anchorData[i8];
                            pointF6.x = rectF4.width() * pointFArr4[i8].x + rectF4.left;
                            anchorData[i8].y = (rectF4.height() * pointFArr4[i8].y) + rectF4.top;
                            AppUtilsKt.rotatePoint(anchorData[i8], f9, f10, this.rotation);
                        }
                        break;
                    }
                }
                PointF[] curveCtrlData = anchors;
                PointF pointF7 = tempPoint;
                pointF7.set(rectF4.centerX(), rectF4.centerY());
                // The handle's angle around the box center is the target that each odd template
                // point is compared against.
                float angleBetween = AppUtilsKt.angleBetween(this.points.get(1), pointF7);
                // Replace the odd template point whose angle is closest to the handle's with the handle.
                IntProgression stepProgress = RangesKt.step(RangesKt.until(1, curveCtrlData.length), 2);
                int stepProgFirst = stepProgress.getFirst();
                int stepProgLast = stepProgress.getLast();
                int stepProgStep = stepProgress.getStep();
                int midIndex = 0;
                // Candidates are the odd indices 1, 3 and so on up to 25. The range check matters
                // only for an anchors array shorter than 2, where midIndex stays 0.
                if ((stepProgStep > 0 && stepProgFirst <= stepProgLast) || (stepProgStep < 0 && stepProgLast <= stepProgFirst)) {
                    float minAngleDiff = Float.POSITIVE_INFINITY;
                    int iterIndex = stepProgFirst;
                    while (true) {
                        float abs = Math.abs(AppUtilsKt.angleBetween(curveCtrlData[iterIndex], pointF7) - angleBetween);
                        if (abs < minAngleDiff) {
                            midIndex = iterIndex;
                            minAngleDiff = abs;
                        }
                        if (iterIndex == stepProgLast) break;
                        iterIndex += stepProgStep;
                    }
                }
                // The path runs from the handle through the anchors after midIndex, then wraps to
                // those before it. The chosen anchor is skipped and the handle takes its place;
                // for example, midIndex 1 draws the handle, then 2 through 25, then 0.
                path.reset();
                path.moveTo(this.points.get(1).x, this.points.get(1).y);
                for (int i9 = midIndex + 1; i9 < curveCtrlData.length; i9++) {
                    path.lineTo(curveCtrlData[i9].x, curveCtrlData[i9].y);
                }
                for (int i10 = 0; i10 < midIndex; i10++) {
                    path.lineTo(curveCtrlData[i10].x, curveCtrlData[i10].y);
                }
                path.close();
                this.closed = true;
                computeGroupBounds(false);
                return;
            }
        }
    }

    @Override
    public void computeBoundingBox(RectF rectF) {
        PointF pointF = tempPoint;
        switch (this.mode) {
            case 0: {
                super.computeBoundingBox(rectF);
                float f = (this.points.get(0).x + this.points.get(2).x) / 2.0f;
                float f2 = (this.points.get(0).y + this.points.get(2).y) / 2.0f;
                AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, f, f2, -this.rotation);
                float f3 = pointF.x;
                if (f3 < rectF.left) {
                    rectF.left = f3;
                }
                float f4 = pointF.y;
                if (f4 < rectF.top) {
                    rectF.top = f4;
                }
                if (f3 > rectF.right) {
                    rectF.right = f3;
                }
                if (f4 > rectF.bottom) {
                    rectF.bottom = f4;
                    return;
                }
                return;
            }
            case 1: {
                super.computeBoundingBox(rectF);
                float f5 = (this.points.get(0).x + this.points.get(2).x) / 2.0f;
                float f6 = (this.points.get(0).y + this.points.get(2).y) / 2.0f;
                AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, f5, f6, -this.rotation);
                float f7 = pointF.x;
                if (f7 < rectF.left) {
                    rectF.left = f7;
                }
                float f8 = pointF.y;
                if (f8 < rectF.top) {
                    rectF.top = f8;
                }
                if (f7 > rectF.right) {
                    rectF.right = f7;
                }
                if (f8 > rectF.bottom) {
                    rectF.bottom = f8;
                    return;
                }
                return;
            }
            default: {
                super.computeBoundingBox(rectF);
                float f9 = (this.points.get(0).x + this.points.get(2).x) / 2.0f;
                float f10 = (this.points.get(0).y + this.points.get(2).y) / 2.0f;
                AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, f9, f10, -this.rotation);
                float f11 = pointF.x;
                if (f11 < rectF.left) {
                    rectF.left = f11;
                }
                float f12 = pointF.y;
                if (f12 < rectF.top) {
                    rectF.top = f12;
                }
                if (f11 > rectF.right) {
                    rectF.right = f11;
                }
                if (f12 > rectF.bottom) {
                    rectF.bottom = f12;
                    return;
                }
                return;
            }
        }
    }

    @Override
    public Shape copy(boolean z) {
        int i2 = this.mode;
        if (i2 == 0) {
            StyledShape shapeEssence = new StyledShape(0);
            copyPointsTo(shapeEssence, z);
            copyStyleTo(shapeEssence);
            shapeEssence.handleRatio.set(this.handleRatio);
            Shape.rebuildPath(shapeEssence);
            return shapeEssence;
        } else if (i2 != 1) {
            StyledShape shapeEssence2 = new StyledShape(2);
            copyPointsTo(shapeEssence2, z);
            copyStyleTo(shapeEssence2);
            shapeEssence2.handleRatio.set(this.handleRatio);
            Shape.rebuildPath(shapeEssence2);
            return shapeEssence2;
        } else {
            StyledShape shapeEssence3 = new StyledShape(1);
            copyPointsTo(shapeEssence3, z);
            copyStyleTo(shapeEssence3);
            shapeEssence3.handleRatio.set(this.handleRatio);
            Shape.rebuildPath(shapeEssence3);
            return shapeEssence3;
        }
    }

    /**
     * Inverse of syncHandleRatio. It places the handle at handleRatio in the unrotated corner box,
     * then rotates it by rotation about the box center. With ratio (0.1,0.4) in box (0,0,100,100)
     * and no rotation, the handle lands at (10,40).
     */
    public void updateHandle() {
        RectF bounds = this.initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        this.points.get(1).x = (width * this.handleRatio.x) + bounds.left;
        this.points.get(1).y = (height * this.handleRatio.y) + bounds.top;
        AppUtilsKt.rotatePoint(this.points.get(1), bounds.centerX(), bounds.centerY(), this.rotation);
    }

    /**
     * Same steps as updateHandle, called for the star.
     */
    public void updateHandleAlt() {
        RectF bounds = this.initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        this.points.get(1).x = (width * this.handleRatio.x) + bounds.left;
        this.points.get(1).y = (height * this.handleRatio.y) + bounds.top;
        AppUtilsKt.rotatePoint(this.points.get(1), bounds.centerX(), bounds.centerY(), this.rotation);
    }

    /**
     * Rotates a copy of the handle back about the box center, then divides its offset from the
     * box's top-left corner by the width and height. A handle at (25,75) in box (0,0,100,100)
     * gives (0.25,0.75). Corners that share an x or y value give a zero dimension, and float
     * division then yields an infinite or NaN ratio.
     */
    public void syncHandleRatio() {
        PointF pointF = tempPoint;
        RectF bounds = this.initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, bounds.centerX(), bounds.centerY(), -this.rotation);
        this.handleRatio.x = (pointF.x - bounds.left) / width;
        this.handleRatio.y = (pointF.y - bounds.top) / height;
    }

    /**
     * Same steps as syncHandleRatio, called for the star.
     */
    public void syncHandleRatioAlt() {
        PointF pointF = tempPoint;
        RectF bounds = this.initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, bounds.centerX(), bounds.centerY(), -this.rotation);
        this.handleRatio.x = (pointF.x - bounds.left) / width;
        this.handleRatio.y = (pointF.y - bounds.top) / height;
    }

    /**
     * Same steps as syncHandleRatio, called for the template outline.
     */
    public void syncHandleRatioBase() {
        PointF pointF = tempPoint;
        RectF bounds = this.initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        AppUtilsKt.copyRotatedPoint(this.points.get(1), pointF, bounds.centerX(), bounds.centerY(), -this.rotation);
        this.handleRatio.x = (pointF.x - bounds.left) / width;
        this.handleRatio.y = (pointF.y - bounds.top) / height;
    }

    @Override
    public void mirror(float f, boolean z, RectF rectF, boolean z2) {
        switch (this.mode) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            default: {
                super.mirror(f, z, rectF, z2);
                syncHandleRatioBase();
                return;
            }
        }
    }

    @Override
    public PointF getPoint(int i) {
        int i2 = this.mode;
        return i2 != 2 ? super.getPoint(i) : i == -2 ? AppUtilsKt.centerOf(this.initialBox) : super.getPoint(i);
    }

    @Override
    public void getPointInto(int i, PointF pointF) {
        int i2 = this.mode;
        if (i2 != 2) {
            super.getPointInto(i, pointF);
            return;
        }
        if (i == -2) {
            AppUtilsKt.setPointToCenter(pointF, this.initialBox);
        } else {
            super.getPointInto(i, pointF);
        }
    }
}
