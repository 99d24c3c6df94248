/*
 * Keeps an ordered list of touch points and turns it into a smooth cubic Bézier outline. The
 * outline is used both for drawing and for measuring bounds. Points go in through addPoints, and
 * the path is then rebuilt. Both updatePath and computeBounds2 fill the shared CurveSmoother with
 * segment control points, reading the point list forwards or, after reversing it in place and
 * back, backwards. computeBounds2 unions the extent of each segment into a rectangle. drawShape
 * handles a lone point on its own by drawing a round dot, because a single point gives no path.
 */
package app.shape;

import app.images.data.AppUtilsKt;

import curve.CurveSmoother;
import kotlin.collections.CollectionsKt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pellania.addtexttophoto.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class CurveShape extends Shape {
   /**
    * Shared by updatePath and computeBounds2, so each call clears its segment list before
    * smoothing, and the two must not run over the same shape at once.
    */
   public final CurveSmoother spline;

   public CurveShape() {
      super(6);
      this.spline = new CurveSmoother();
   }

   @Override
   public void addPoints(PointF... touches) {
      ArrayList<PointF> list = this.points;
      for (PointF touch : touches) {
         list.add(touch);
      }

      // The path is rebuilt before updateBox, so the box is taken from the outline that already
      // includes the new touches.
      rebuildPath(this);
      this.updateBox();
   }

   // Builds a smooth cubic path through the points, forwards or backwards
   @Override
   public void updatePath(Path outline, boolean reset, boolean tight) {
      ArrayList<PointF> points = this.points;
      // Zero or one point cannot form a segment, so the outline is emptied, and drawShape draws
      // the single-point case as a dot instead.
      if (points.size() < 2) {
         outline.reset();
         return;
      }

      CurveSmoother spline = this.spline;
      spline.segments.clear();
      List<CubicCurveSegment> segments;
      if (tight) {
         segments = spline.smooth(points);
      } else {
         // The list is reversed in place so the smoother sees the points end to start, then
         // reversed back so callers still find them in their original order.
         CollectionsKt.reverse(points);
         segments = spline.smooth(points);
         CollectionsKt.reverse(points);
      }

      if (reset) {
         outline.reset();
         if (tight) {
            outline.moveTo(points.get(0).x, points.get(0).y);
         } else {
            // The backwards outline starts at the last point, because its segments lead from the
            // end back to the first point.
            outline.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
         }
      }

      if (tight) {
         int sz = points.size();
         // Segment i-1 joins point i-1 to point i, so n points need at least n-1 segments. For
         // example, 4 points use segments 0, 1 and 2.
         for (int i = 1; i < sz; i++) {
            CubicCurveSegment segment = segments.get(i - 1);
            PointF point = points.get(i);
            outline.cubicTo(segment.controlPoint1.x, segment.controlPoint1.y,
                    segment.controlPoint2.x, segment.controlPoint2.y,
                    point.x, point.y);
         }
      } else {
         // The segments were built on the reversed list, so index totalSz - i maps them back. With
         // 4 points and 3 segments, totalSz is 2, and i = 2, 1, 0 reads segments 0, 1, 2, ending
         // at points 2, 1 and 0.
         int totalSz = segments.size() - 1;
         for (int i = points.size() - 2; i > -1; i--) {
            CubicCurveSegment segment = segments.get(totalSz - i);
            PointF point = points.get(i);
            outline.cubicTo(segment.controlPoint1.x, segment.controlPoint1.y,
                    segment.controlPoint2.x, segment.controlPoint2.y,
                    point.x, point.y);
         }
      }

      if (this.closed) {
         outline.close();
      }
      this.computeGroupBounds(false);
   }
   @Override
   public Shape copy(boolean includeTouchPoints) {
      CurveShape copy = new CurveShape();
      this.copyPointsTo(copy, includeTouchPoints);
      copyStyleTo(copy);
      // Points and style are copied first, so the rebuilt path and bounds of the copy come from
      // its own data.
      rebuildPath(copy);

      return copy;
   }

   @Override
   public void drawShape(Canvas canvas, RectF dstRectF) {
      super.drawShape(canvas, dstRectF);
      ArrayList<PointF> points = this.points;
      // A single point has an empty outline, so it is drawn as a round stroke-capped dot.
      if (points.size() == 1) {
         // When erasing, the dot shrinks on wide caches. For example, cachedWidth 2160 on a 1080
         // screen gives 2, then 1/2 = 0.5. Any ratio below 1 is raised to 1, so the dot never
         // grows.
         float scaleBy = this.erase ? cachedWidth / MainActivity.screenWidth : 1;
         if (scaleBy < 1) {
            scaleBy = 1;
         } else {
            scaleBy = 1 / scaleBy;
         }
         float min = Math.min(dstRectF.width(), dstRectF.height());
         // Point coordinates are scaled by the shorter side of the destination rectangle, as the
         // stroke width is.
         float xPos = dstRectF.left + points.get(0).x * min;
         float yPos = dstRectF.top + points.get(0).y * min;
         if (this.erase) {
            this.paint.setColor(0xff007785);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(scaleBy * MainActivity.toolbarSpacingSmall * 2);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPoint(xPos, yPos, this.paint);
         } else {
            this.paint.setColor(this.strokeColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(min * this.strokeWidth * 1.08f);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPoint(xPos, yPos, this.paint);
         }
      }
   }

   @Override
   public void computeBounds2(RectF outRectF) {
      ArrayList<PointF> points = this.points;

      // One point yields a zero-size rectangle at that point; with no points, outRectF is left as
      // it was.
      if (points.size() < 2) {
         if (points.size() == 1) {
            outRectF.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
         }
         return;
      }
      CurveSmoother spline = this.spline;
      spline.segments.clear();
      List<CubicCurveSegment> segments;
      if (this.tightBounds) {
         segments = spline.smooth(points);
      } else {
         CollectionsKt.reverse(points);
         segments = spline.smooth(points);
         CollectionsKt.reverse(points);
      }
      // Each segment is loaded as a four-point path (start, two control points, end) and its
      // extent is added to boundsRect, so the result covers the control-point geometry of the
      // whole curve.
      SegmentPath segPath = new SegmentPath(0);
      PointF lastPoint = new PointF();
      if (this.tightBounds) {
         lastPoint.set(points.get(0).x, points.get(0).y);
      } else {
         lastPoint.set(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
      }
      RectF boundsRect = new RectF();
      // boundsRect starts from the reset state so the first union sets it rather than merging with
      // stale values.
      AppUtilsKt.resetRect(boundsRect);

      if (this.tightBounds) {
         int sz = points.size();
         for (int i = 1; i < sz; i++) {
            CubicCurveSegment segment = segments.get(i - 1);
            PointF point = points.get(i);
            segPath.points.clear();
            segPath.addPoints(lastPoint, segment.controlPoint1, segment.controlPoint2, point);
            segPath.unionBounds(boundsRect);
            // The values are copied into lastPoint rather than aliasing the list entry, so the
            // next segment starts where this one ended without changing the points.
            lastPoint.set(point);
         }
      } else {
         int totalSz = segments.size() - 1;
         for (int i = points.size() - 2; i > -1; i--) {
            CubicCurveSegment segment = segments.get(totalSz - i);
            PointF point = points.get(i);
            segPath.points.clear();
            segPath.addPoints(lastPoint, segment.controlPoint1, segment.controlPoint2, point);
            segPath.unionBounds(boundsRect);
            lastPoint.set(point);
         }
      }
      outRectF.set(boundsRect);
   }
}
