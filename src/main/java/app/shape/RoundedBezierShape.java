/*
 * Draws a rounded rectangle that can rotate, from three points: two opposite corners at indices 0
 * and 2, with a radius handle at index 1. cornerRatio, a fraction from 0 to 1 of half the shorter
 * side, sets the radius. updatePath works out eight rotated edge anchors and four rotated arc
 * centres from the unrotated box. It then traces lines and quarter arcs either clockwise or
 * counter-clockwise, and always closes the path. Dragging or setting point 1 only changes
 * cornerRatio, which copy, copyPointsFrom, toString and deserialize carry along.
 */
package app.shape;

import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;

import kotlin.collections.CollectionsKt;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

// A rounded rectangle whose corner radius is set through control point 1.
public final class RoundedBezierShape extends Shape {
   /**
    * Centres of the four corner arcs, in order top-left, top-right, bottom-right, bottom-left,
    * rewritten by every updatePath.
    */
   public final PointF[] cornerPoints;
   /**
    * Starts at 0.25, so a new shape gets a radius of a quarter of half its shorter side.
    */
   public float cornerRatio;

   public RoundedBezierShape() {
      super(10);
      this.cornerRatio = 0.25f;
      PointF[] corners = new PointF[4];

      for(int i = 0; i < 4; ++i) {
         corners[i] = new PointF();
      }

      this.cornerPoints = corners;
      // Eight points where the straight edges meet the arcs, two per side, clockwise from the left
      // end of the top edge.
      PointF[] anchorPoints = new PointF[8];

      for(int i = 0; i < 8; ++i) {
         anchorPoints[i] = new PointF();
      }

      this.anchors = anchorPoints;
   }

   @Override public void movePoint(int index, PointF touch, boolean commit) {
      // Index 1 is the radius handle. The touch is divided by the shorter side of tmpRect to match
      // the point units, and the handle changes only the ratio; it never moves the box.
      if (index == 1) {
         RectF rect = EditorViewModel.tmpRect;
         float size = Math.min(rect.width(), rect.height());
         this.updateCornerRatio(touch.x / size, touch.y / size);
         this.updatePath(this.outline, true, this.tightBounds);
         if (commit) {
            // updateAnchor runs only on commit, so intermediate drags redraw the path without
            // refreshing anchors.
            this.updateAnchor();
         }
      } else {
         super.movePoint(index, touch, commit);
      }
   }

   @Override public void addPoints(PointF... touches) {
      ArrayList<PointF> points = this.points;
      // Needs at least two touches, which become the opposite corners at indices 0 and 2. Point 1
      // is inserted between them as the radius handle.
      points.add(touches[0]);
      PointF radiusPoint = new PointF();
      RectF box = this.initialBox;
      this.computeBoundingBox(box);
      radiusPoint.x = box.right;
      // This placement is provisional; updatePath rewrites point 1 from the box and the ratio.
      radiusPoint.y = this.getCornerRadius() + box.top;
      points.add(radiusPoint);
      points.add(touches[1]);
      rebuildPath(this);
      this.updateBox();
   }

   public final void updateCornerRatio(float x, float y) {
      PointF point = this.tempPoint;
      point.set(x, y);
      RectF box = this.initialBox;
      // Undoing the shape's rotation lets the handle depth be measured straight down from the
      // unrotated top edge.
      AppUtilsKt.rotatePoint(point, box.centerX(), box.centerY(), -this.rotation);
      float maxRadius = Math.min(box.width(), box.height()) / 2;
      float offset = point.y;
      float top = box.top;
      // The depth below the top is clamped to [0, maxRadius]. For example, with a box 0.4 wide and
      // 0.2 tall, maxRadius is 0.1. A point 0.05 below the top gives ratio 0.5, one above the top
      // gives 0, and one 0.3 below gives 1.
      if (offset - top < 0.0F) {
         offset = 0.0F;
      } else if (offset - top > maxRadius) {
         offset = maxRadius;
      } else {
         offset -= top;
      }

      this.cornerRatio = offset / maxRadius;
   }

   public final float getCornerRadius() {
      RectF box = this.initialBox;
      // For example, a 0.4 by 0.2 box at ratio 0.25 gives 0.2 / 2 * 0.25 = 0.025. Ratio 1 makes
      // the short sides fully round.
      return Math.min(box.width(), box.height()) / 2 * this.cornerRatio;
   }

   @Override public void setPoint(int index, PointF pointF) {
      if (index == 1) {
         // Only the ratio changes here; the path is not rebuilt until the next updatePath.
         this.updateCornerRatio(pointF.x, pointF.y);
      } else {
         super.setPoint(index, pointF);
      }
   }

   @Override public void deserialize(List<String> values) {
      super.deserialize(values);
      // The last serialized value is the ratio, matching toString, which appends it after the base
      // fields.
      this.cornerRatio = Float.parseFloat((String)values.get(values.size() - 1));
   }

   @Override public void updatePath(Path path, boolean reset, boolean tight) {
      PointF[] anchors = this.anchors;
      ArrayList<PointF> points = this.points;
      // The rotation pivot is the midpoint of the first and last points, the two opposite corners.
      float centerX = (CollectionsKt.last(points).x + points.get(0).x) / 2.0F;
      float centerY = (CollectionsKt.last(points).y + points.get(0).y) / 2.0F;
      RectF box = this.initialBox;
      this.computeBoundingBox(box);
      float radius = this.getCornerRadius();
      // Each anchor is set on the unrotated box, inset by the radius, and then rotated about the
      // centre, so the outline follows the rotation.
      anchors[0].x = box.left + radius;
      anchors[0].y = box.top;
      AppUtilsKt.rotatePoint(anchors[0], centerX, centerY, this.rotation);
      anchors[1].x = box.right - radius;
      anchors[1].y = box.top;
      AppUtilsKt.rotatePoint(anchors[1], centerX, centerY, this.rotation);
      anchors[2].x = box.right;
      anchors[2].y = box.top + radius;
      AppUtilsKt.rotatePoint(anchors[2], centerX, centerY, this.rotation);
      anchors[3].x = box.right;
      anchors[3].y = box.bottom - radius;
      AppUtilsKt.rotatePoint(anchors[3], centerX, centerY, this.rotation);
      anchors[4].x = box.right - radius;
      anchors[4].y = box.bottom;
      AppUtilsKt.rotatePoint(anchors[4], centerX, centerY, this.rotation);
      anchors[5].x = box.left + radius;
      anchors[5].y = box.bottom;
      AppUtilsKt.rotatePoint(anchors[5], centerX, centerY, this.rotation);
      anchors[6].x = box.left;
      anchors[6].y = box.bottom - radius;
      AppUtilsKt.rotatePoint(anchors[6], centerX, centerY, this.rotation);
      anchors[7].x = box.left;
      anchors[7].y = box.top + radius;
      AppUtilsKt.rotatePoint(anchors[7], centerX, centerY, this.rotation);
      PointF[] corners = this.cornerPoints;
      corners[0].x = box.left + radius;
      corners[0].y = box.top + radius;
      AppUtilsKt.rotatePoint(corners[0], centerX, centerY, this.rotation);
      corners[1].x = box.right - radius;
      corners[1].y = box.top + radius;
      AppUtilsKt.rotatePoint(corners[1], centerX, centerY, this.rotation);
      corners[2].x = box.right - radius;
      corners[2].y = box.bottom - radius;
      AppUtilsKt.rotatePoint(corners[2], centerX, centerY, this.rotation);
      corners[3].x = box.left + radius;
      corners[3].y = box.bottom - radius;
      AppUtilsKt.rotatePoint(corners[3], centerX, centerY, this.rotation);
      // The radius handle is kept on the right edge at the radius depth, so it shows the current
      // rounding and feeds back into updateCornerRatio.
      points.get(1).x = box.right;
      points.get(1).y = box.top + radius;
      AppUtilsKt.rotatePoint(points.get(1), centerX, centerY, this.rotation);
      radius = this.getCornerRadius();
      // Arc start angles are offset by the rotation in degrees so that each arc meets its rotated
      // anchors.
      float degrees = AppUtilsKt.radiansToDegrees(this.rotation);
      RectF arcRect = this.boundsRect;
      if (reset) {
         path.reset();
         if (tight) {
            path.moveTo(anchors[0].x, anchors[0].y);
         } else {
            path.moveTo(anchors[7].x, anchors[7].y);
         }
      }

      // Tight order runs clockwise from anchors[0] with +90° sweeps. The other order runs
      // counter-clockwise from anchors[7] with -90° sweeps, tracing the same outline in reverse.
      if (tight) {
         path.lineTo(anchors[1].x, anchors[1].y);
         // The arc rectangle is an unrotated square around the rotated centre. A circle looks the
         // same after rotation, so only the start angle needs adjusting.
         AppUtilsKt.setRectAround(arcRect, corners[1], radius);
         path.arcTo(arcRect, -(90.0F + degrees), 90.0F);
         path.lineTo(anchors[3].x, anchors[3].y);
         AppUtilsKt.setRectAround(arcRect, corners[2], radius);
         path.arcTo(arcRect, -(0.0F + degrees), 90.0F);
         path.lineTo(anchors[5].x, anchors[5].y);
         AppUtilsKt.setRectAround(arcRect, corners[3], radius);
         path.arcTo(arcRect, -(-90.0F + degrees), 90.0F);
         path.lineTo(anchors[7].x, anchors[7].y);
         AppUtilsKt.setRectAround(arcRect, corners[0], radius);
         path.arcTo(arcRect, -(-180.0F + degrees), 90.0F);
      } else {
         path.lineTo(anchors[6].x, anchors[6].y);
         AppUtilsKt.setRectAround(arcRect, corners[3], radius);
         path.arcTo(arcRect, -(-180.0F + degrees), -90.0F);
         path.lineTo(anchors[4].x, anchors[4].y);
         AppUtilsKt.setRectAround(arcRect, corners[2], radius);
         path.arcTo(arcRect, -(-90.0F + degrees), -90.0F);
         path.lineTo(anchors[2].x, anchors[2].y);
         AppUtilsKt.setRectAround(arcRect, corners[1], radius);
         path.arcTo(arcRect, -(-0.0F + degrees), -90.0F);
         path.lineTo(anchors[0].x, anchors[0].y);
         AppUtilsKt.setRectAround(arcRect, corners[0], radius);
         path.arcTo(arcRect, -(90.0F + degrees), -90.0F);
      }

      // The outline is always closed, and closed is set so other code treats the shape as filled.
      path.close();
      this.closed = true;
      this.computeGroupBounds(false);
   }

   @Override public Shape copy(boolean includeTouchPoints) {
      RoundedBezierShape copy = new RoundedBezierShape();
      this.copyPointsTo(copy, includeTouchPoints);
      this.copyStyleTo(copy);
      // The ratio is copied before rebuildPath, so the copy's path uses the same radius.
      copy.cornerRatio = this.cornerRatio;
      rebuildPath(copy);
      return copy;
   }

   @Override public void copyPointsFrom(Shape other) {
      super.copyPointsFrom(other);
      // other must be a RoundedBezierShape, or the cast throws ClassCastException.
      this.cornerRatio = ((RoundedBezierShape)other).cornerRatio;
   }

   @Override
   public String toString() {
      return super.toString() + "\n" + this.cornerRatio;
   }
}
