/*
 * Keeps a rounded rectangle with a curved tab on its top or bottom edge, edited through seven
 * points: 0 and 6 are the box corners, and 1 to 5 are handles. Each handle is stored as a ratio of
 * the unrotated box (bumpRatio, bumpWidthRatio, handleA, handleB, cornerRatio). updateControl
 * reads a dragged handle into its ratio with clamping, and layoutControls writes all handles back
 * from those ratios after the box changes. updatePath maps the points into the anchors array in
 * the unrotated frame, builds the outline edge by edge with ArcPathCallback for the tab edge, and
 * then rotates the path. A cycleMode above 1 puts the tab on the top edge; otherwise it goes on
 * the bottom.
 */
package app.shape;

import runtime.Preconditions;
import kotlin.collections.CollectionsKt;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

// Points: 0 and 6 span the box, 1 and 2 set the tab's width and position,
// 3 bends the tab, 4 is its tip and 5 sets the corner radius.
public final class CurvedTabShape extends Shape {
   /**
    * Fraction of half the box's shorter side that is used as the corner radius; dragTop sets it
    * within 0 to 1.
    */
   public float cornerRatio = 0.25F;
   public final Matrix rotationMatrix;
   /**
    * Quadratic control points for the two halves of the tab curve, rewritten by ArcPathCallback on
    * each path build.
    */
   public final PointF leftCtrl;
   public final PointF rightCtrl;
   /**
    * Point 3 (handleA) and point 4 (handleB) are stored as fractions of the unrotated box,
    * measured from its top-left. Values above 1 lie outside the box, so the default handleB y of
    * 1.6 puts the tip 0.6 of a box height beyond the bottom edge.
    */
   public final PointF handleA;
   public PointF handleB;
   /**
    * bumpRatio is the tab center's x as a fraction of box width from the left. bumpWidthRatio is
    * half the tab width as a fraction, so the tab spans twice that share of the width.
    */
   public float bumpRatio;
   public float bumpWidthRatio;
   /**
    * The two ends of the tab on its edge, set by updatePath before the tab is traced.
    */
   public final PointF leftTop;
   public final PointF rightTop;
   /**
    * arcPoints are the eight points where straight edges meet corner arcs, clockwise from the
    * top-left. cornerPoints are the centers of the four corner arcs.
    */
   public final PointF[] arcPoints;
   public final PointF[] cornerPoints;
   /**
    * When false, the tab edge is drawn with straight lines to the tip, and getPoint and
    * getPointInto report point 3 at negative infinity.
    */
   public boolean withTab;

   public CurvedTabShape() {
      super(101);
      PointF[] corners = new PointF[4];

      for(int i = 0; i < 4; ++i) {
         corners[i] = new PointF();
      }

      this.cornerPoints = corners;
      this.rotationMatrix = new Matrix();
      this.leftCtrl = new PointF();
      this.rightCtrl = new PointF();
      this.handleA = new PointF(0.5F, 1.3F);
      this.handleB = new PointF(0.5F, 1.6F);
      this.bumpRatio = 0.5F;
      this.bumpWidthRatio = 0.1F;
      this.leftTop = new PointF();
      this.rightTop = new PointF();
      PointF[] arc = new PointF[8];

      for(int i = 0; i < 8; ++i) {
         arc[i] = new PointF();
      }

      this.arcPoints = arc;
      this.withTab = true;
      // One anchor per point, so indices in anchors match indices in points.
      PointF[] anchorPoints = new PointF[7];

      for(int i = 0; i < 7; ++i) {
         anchorPoints[i] = new PointF();
      }

      this.anchors = anchorPoints;
   }

   @Override
   public final void movePoint(int index, PointF touch, boolean finished) {
      Preconditions.checkParameterNotNull("touch", touch);
      RectF canvasRect = EditorViewModel.tmpRect;
      // Touch positions arrive in canvas pixels and are divided by the canvas's shorter side, so
      // points are stored in units where that side is 1.
      float scale = Math.min(canvasRect.width(), canvasRect.height());
      float x = touch.x / scale;
      float y = touch.y / scale;
      ArrayList pointList = this.points;
      // Moving a box corner (0 or the last index, 6) changes the box, so every handle is re-laid
      // out from its stored ratios. Point 5 goes to dragTop because it sets the corner radius
      // rather than being stored as touched.
      if (index != 0 && index != CollectionsKt.getLastIndex(pointList)) {
         if (index == 5) {
            this.dragTop(x, y);
         } else {
            ((PointF)pointList.get(index)).x = x;
            ((PointF)pointList.get(index)).y = y;
            // updateControl may clamp the point just set; for example, a tab center pushed into a
            // rounded corner is pulled back.
            this.updateControl(index);
         }
      } else {
         ((PointF)pointList.get(index)).x = x;
         ((PointF)pointList.get(index)).y = y;
         this.layoutControls();
      }

      this.updatePath(this.outline, true, this.tightBounds);
      // updateAnchor runs only once the drag is finished.
      if (finished) {
         this.updateAnchor();
      }

   }

   @Override
   public final void onUpdate() {
      // Re-derives the four handle ratios from the current points, then re-applies point 5 through
      // dragTop so the corner radius and the tab clamps agree on one box.
      this.updateControl(1);
      this.updateControl(2);
      this.updateControl(3);
      this.updateControl(4);
      ArrayList pointList = this.points;
      this.dragTop(((PointF)pointList.get(5)).x, ((PointF)pointList.get(5)).y);
   }

   @Override
   public final void addPoints(PointF... points) {
      ArrayList pointList = this.points;
      // The two given points become 0 and 6. Each of the five inserts goes before the last
      // element, so the list ends as 0, five new points, then 6.
      pointList.add(points[0]);
      pointList.add(points[1]);
      RectF box = this.initialBox;
      super.computeBoundingBox(box);
      pointList.add(CollectionsKt.getLastIndex(pointList), new PointF());
      pointList.add(CollectionsKt.getLastIndex(pointList), new PointF());
      pointList.add(CollectionsKt.getLastIndex(pointList), new PointF());
      pointList.add(CollectionsKt.getLastIndex(pointList), new PointF());
      pointList.add(CollectionsKt.getLastIndex(pointList), new PointF());
      this.layoutControls();
      // Point 3 is moved to the midpoint of 2 and 4, and handleA is re-derived from it. With that
      // midpoint the offset in ArcPathCallback is zero and each control lies on its chord, so a
      // new tab first draws with two straight sides.
      float midX = (((PointF)pointList.get(2)).x + ((PointF)pointList.get(4)).x) / 2.0F;
      float midY = (((PointF)pointList.get(2)).y + ((PointF)pointList.get(4)).y) / 2.0F;
      ((PointF)pointList.get(3)).set(midX, midY);
      this.handleA.x = (midX - box.left) / box.width();
      this.handleA.y = (midY - box.top) / box.height();
      Shape.rebuildPath(this);
      this.updateBox();
   }

   @Override
   public final void setPointsFrom(List points) {
      Preconditions.checkParameterNotNull("points", points);
      super.setPointsFrom(points);
      this.updateControls();
   }

   @Override
   public final void setPoint(int index, PointF pointF) {
      Preconditions.checkParameterNotNull("pointF", pointF);
      super.setPoint(index, pointF);
      this.updateControls();
      // Point 5 is not kept as given but re-placed by dragTop from its vertical position.
      if (index == 5) {
         this.dragTop(pointF.x, pointF.y);
      }

   }

   @Override
   public final void deserialize(List list) {
      super.deserialize(list);
      // The last entry is the withTab flag that toString appends after the base text.
      this.withTab = Boolean.parseBoolean((String)CollectionsKt.last(list));
      this.onUpdate();
   }

   @Override
   public final void updatePath(Path path, boolean reset, boolean clockwise) {
      Preconditions.checkParameterNotNull("bezierPath", path);
      PointF[] anchors = this.anchors;
      Preconditions.checkNotNull(anchors);
      ArrayList pointList = this.points;
      // Center of points 0 and 6; rotating by -rotation about it gives the unrotated frame, in
      // which the box is axis-aligned.
      float centerX = (((PointF)pointList.get(0)).x + ((PointF)pointList.get(6)).x) / 2.0F;
      float centerY = (((PointF)pointList.get(0)).y + ((PointF)pointList.get(6)).y) / 2.0F;
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(0), anchors[0], centerX, centerY, -this.rotation);
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(6), anchors[6], centerX, centerY, -this.rotation);
      RectF box = this.initialBox;
      // RectF.set does not reorder its arguments, so anchors[0] must be the top-left of
      // anchors[6]; mirror keeps points 0 and 6 in that order.
      box.set(anchors[0].x, anchors[0].y, anchors[6].x, anchors[6].y);
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(1), anchors[1], centerX, centerY, -this.rotation);
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(2), anchors[2], centerX, centerY, -this.rotation);
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(3), anchors[3], centerX, centerY, -this.rotation);
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(4), anchors[4], centerX, centerY, -this.rotation);
      float radius = this.cornerRadius();
      PointF[] arc = this.arcPoints;
      arc[0].x = box.left + radius;
      arc[0].y = box.top;
      arc[1].x = box.right - radius;
      arc[1].y = box.top;
      arc[2].x = box.right;
      arc[2].y = box.top + radius;
      arc[3].x = box.right;
      arc[3].y = box.bottom - radius;
      arc[4].x = box.right - radius;
      arc[4].y = box.bottom;
      arc[5].x = box.left + radius;
      arc[5].y = box.bottom;
      arc[6].x = box.left;
      arc[6].y = box.bottom - radius;
      arc[7].x = box.left;
      arc[7].y = box.top + radius;
      PointF[] corners = this.cornerPoints;
      corners[0].x = box.left + radius;
      corners[0].y = box.top + radius;
      corners[1].x = box.right - radius;
      corners[1].y = box.top + radius;
      corners[2].x = box.right - radius;
      corners[2].y = box.bottom - radius;
      corners[3].x = box.left + radius;
      corners[3].y = box.bottom - radius;
      float edgeY;
      if (this.cycleMode <= 1) {
         edgeY = box.bottom;
      } else {
         edgeY = box.top;
      }

      // halfTab is half the tab width. Width 200, bumpRatio 0.5 and bumpWidthRatio 0.1 give
      // halfTab 20 and tab ends at left + 80 and left + 120.
      float halfTab = box.width() * this.bumpWidthRatio;
      this.leftTop.set(box.left + box.width() * this.bumpRatio - halfTab, edgeY);
      this.rightTop.set(box.left + box.width() * this.bumpRatio + halfTab, edgeY);
      PointF[] tabAnchors = this.anchors;
      Preconditions.checkNotNull(tabAnchors);
      RectF arcRect = this.boundsRect;
      float arcRadius = this.cornerRadius();
      float rotateX = box.centerX();
      float rotateY = box.centerY();
      boolean tabOnTop;
      if (this.cycleMode > 1) {
         tabOnTop = true;
      } else {
         tabOnTop = false;
      }
      // Built once per call and invoked in exactly one of the two branches below, on the top or
      // the bottom edge.
      ArcPathCallback tab = new ArcPathCallback(tabOnTop, this, path, tabAnchors);

      // The path is reset here every time and traced the same way round: top edge, top-right arc,
      // right edge, bottom-right arc, bottom edge, bottom-left arc, left edge, top-left arc.
      path.reset();
      path.moveTo(arc[0].x, arc[0].y);
      if (tabOnTop) {
         tab.invoke();
         path.lineTo(arc[1].x, arc[1].y);
      } else {
         path.lineTo(arc[1].x, arc[1].y);
      }

      AppUtilsKt.setRectAround(arcRect, corners[1], arcRadius);
      // Start -90 with a sweep of 90 turns the top-right corner from the top edge to the right
      // edge. Each later arc starts 90 degrees further on.
      path.arcTo(arcRect, -90.0F, 90.0F);
      path.lineTo(arc[3].x, arc[3].y);
      AppUtilsKt.setRectAround(arcRect, corners[2], arcRadius);
      path.arcTo(arcRect, 0.0F, 90.0F);
      if (tabOnTop) {
         path.lineTo(arc[5].x, arc[5].y);
      } else {
         tab.invoke();
         path.lineTo(arc[5].x, arc[5].y);
      }

      AppUtilsKt.setRectAround(arcRect, corners[3], arcRadius);
      path.arcTo(arcRect, 90.0F, 90.0F);
      path.lineTo(arc[7].x, arc[7].y);
      AppUtilsKt.setRectAround(arcRect, corners[0], arcRadius);
      path.arcTo(arcRect, 180.0F, 90.0F);
      path.close();
      Matrix matrix = this.rotationMatrix;
      matrix.reset();
      // The outline is built unrotated, then turned about the box center by the negated rotation
      // converted to degrees.
      matrix.setRotate(-AppUtilsKt.radiansToDegrees(this.rotation), rotateX, rotateY);
      path.transform(matrix);
      this.closed = true;
      this.computeGroupBounds(false);
   }

   @Override
   public final void computeBoundingBox(RectF outRectF) {
      Preconditions.checkParameterNotNull("outRectF", outRectF);
      super.computeBoundingBox(outRectF);
      PointF[] anchors = this.anchors;
      Preconditions.checkNotNull(anchors);
      ArrayList pointList = this.points;
      float centerX = (((PointF)pointList.get(0)).x + ((PointF)pointList.get(6)).x) / 2.0F;
      float centerY = (((PointF)pointList.get(0)).y + ((PointF)pointList.get(6)).y) / 2.0F;
      // Grows the base bounds to contain anchors[4], which is point 4 (the tip) mapped by
      // -rotation about the midpoint of points 0 and 6.
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(4), anchors[4], centerX, centerY, -this.rotation);
      if (anchors[4].x < outRectF.left) {
         outRectF.left = anchors[4].x;
      }

      if (anchors[4].y < outRectF.top) {
         outRectF.top = anchors[4].y;
      }

      if (anchors[4].x > outRectF.right) {
         outRectF.right = anchors[4].x;
      }

      if (anchors[4].y > outRectF.bottom) {
         outRectF.bottom = anchors[4].y;
      }

   }

   @Override
   public final Shape copy(boolean deep) {
      CurvedTabShape shape = new CurvedTabShape();
      this.copyPointsTo(shape, deep);
      this.copyStyleTo(shape);
      shape.cornerRatio = this.cornerRatio;
      shape.withTab = this.withTab;
      shape.bumpRatio = this.bumpRatio;
      shape.bumpWidthRatio = this.bumpWidthRatio;
      // handleB gets its own PointF because updateControl changes it in place with set; a shared
      // object would tie the copy's tip ratio to this shape.
      shape.handleB = new PointF(this.handleB.x, this.handleB.y);
      Shape.rebuildPath(shape);
      return shape;
   }

   @Override
   public final void copyPointsFrom(Shape other) {
      Preconditions.checkParameterNotNull("path", other);
      super.copyPointsFrom(other);
      this.updateControls();
   }

   public final float cornerRadius() {
      RectF box = this.initialBox;
      // For example, a 200 by 100 box with cornerRatio 0.25 gives 100 / 2 * 0.25 = 12.5.
      return Math.min(box.width(), box.height()) / 2 * this.cornerRatio;
   }

   public final void dragTop(float x, float y) {
      RectF box = this.initialBox;
      super.computeBoundingBox(box);
      float centerX = box.centerX();
      float centerY = box.centerY();
      PointF touch = this.tempPoint;
      touch.set(x, y);
      // The touch is unrotated so that only its distance below the box top counts.
      AppUtilsKt.rotatePoint(touch, centerX, centerY, -this.rotation);
      // A 200 by 100 box gives maxOffset 50. A touch 20 below the top gives cornerRatio 0.4 and
      // radius 20, while touches above the top or more than 50 below clamp to 0 or 1.
      float maxOffset = Math.min(box.width(), box.height()) / 2;
      float offset = touch.y - box.top;
      if (offset < 0.0F) {
         offset = 0.0F;
      } else if (offset > maxOffset) {
         offset = maxOffset;
      }

      this.cornerRatio = offset / maxOffset;
      ArrayList pointList = this.points;
      ((PointF)pointList.get(5)).x = box.right;
      ((PointF)pointList.get(5)).y = box.top + this.cornerRadius();
      // Point 5 is snapped onto the right edge at the radius's height, whatever the touch's x,
      // then rotated back into the shape's orientation.
      AppUtilsKt.rotatePoint((PointF)pointList.get(5), centerX, centerY, this.rotation);
      // A larger radius shortens the straight part of the edge, so the tab width and center are
      // re-clamped.
      this.updateControl(1);
      this.updateControl(2);
   }

   public final void updateControls() {
      this.updateControl(1);
      // updateControl(2) rewrites point 1 to the right end of the tab. Saving and restoring it
      // keeps point 1 where case 1 clamped it, which may be the left end.
      PointF widthPoint = new PointF();
      ArrayList pointList = this.points;
      widthPoint.set((PointF)pointList.get(1));
      this.updateControl(2);
      ((PointF)pointList.get(1)).set(widthPoint);
      this.updateControl(3);
      this.updateControl(4);
   }

   /**
    * Copies the point at index into its anchor in the unrotated frame and stores its ratio. For 1
    * and 2 it also clamps the handle onto the tab edge and writes it back rotated.
    */
   public final void updateControl(int index) {
      RectF box = this.initialBox;
      super.computeBoundingBox(box);
      PointF[] anchors = this.anchors;
      Preconditions.checkNotNull(anchors);
      float width = box.width();
      float height = box.height();
      float centerX = box.centerX();
      float centerY = box.centerY();
      ArrayList pointList = this.points;
      AppUtilsKt.copyRotatedPoint((PointF)pointList.get(index), anchors[index], centerX, centerY, -this.rotation);
      float edgeY;
      if (this.cycleMode > 1) {
         edgeY = box.top;
      } else {
         edgeY = box.bottom;
      }

      switch(index) {
      case 1: {
         AppUtilsKt.copyRotatedPoint((PointF)pointList.get(2), anchors[2], centerX, centerY, -this.rotation);
         float radius = this.cornerRadius();
         float tabX = anchors[2].x;
         // halfRange is the distance from the tab center to the nearer end of the straight edge.
         // For a box from 0 to 200 with radius 12.5 and center 100, halfRange is 87.5, so point 1
         // stays within 12.5 to 187.5; at x 150, bumpWidthRatio becomes 50 / 200 = 0.25.
         float halfRange = Math.min(tabX - (box.left + radius), box.right - radius - tabX);
         PointF tabCenter = anchors[2];
         float minX = tabCenter.x - halfRange;
         float maxX = tabCenter.x + halfRange;
         PointF handle = anchors[index];
         if (handle.x < minX) {
            handle.x = minX;
         } else if (handle.x > maxX) {
            handle.x = maxX;
         }

         handle.y = edgeY;
         this.bumpWidthRatio = Math.abs(handle.x - tabCenter.x) / width;
         AppUtilsKt.copyRotatedPoint(anchors[index], (PointF)pointList.get(index), centerX, centerY, this.rotation);
         break;
      }
      case 2: {
         // The center is clamped so the whole tab, center plus or minus halfTab, stays between the
         // rounded corners, and point 1 is then placed at the tab's right end.
         float halfTab = this.bumpWidthRatio * width;
         float radius = this.cornerRadius();
         float left = box.left;
         float minX = left + radius + halfTab;
         float maxX = box.right - radius - halfTab;
         PointF tabCenter = anchors[index];
         if (tabCenter.x < minX) {
            tabCenter.x = minX;
         } else if (tabCenter.x > maxX) {
            tabCenter.x = maxX;
         }

         tabCenter.y = edgeY;
         this.bumpRatio = (tabCenter.x - left) / width;
         anchors[1].x = tabCenter.x + halfTab;
         anchors[1].y = edgeY;
         AppUtilsKt.copyRotatedPoint(tabCenter, (PointF)pointList.get(index), centerX, centerY, this.rotation);
         AppUtilsKt.copyRotatedPoint(anchors[1], (PointF)pointList.get(1), centerX, centerY, this.rotation);
         break;
      }
      case 3:
         this.handleA.set((anchors[index].x - box.left) / width, (anchors[index].y - box.top) / height);
         break;
      // Any other index, 4 in the calls shown, updates handleB.
      default:
         this.handleB.set((anchors[index].x - box.left) / width, (anchors[index].y - box.top) / height);
      }

   }

   /**
    * Places points 1 to 5 from the stored ratios in the unrotated box, then rotates each about the
    * box center, reversing what updateControl reads.
    */
   public final void layoutControls() {
      RectF box = this.initialBox;
      super.computeBoundingBox(box);
      float width = box.width();
      float height = box.height();
      float centerX = box.centerX();
      float centerY = box.centerY();
      float edgeY;
      if (this.cycleMode > 1) {
         edgeY = box.top;
      } else {
         edgeY = box.bottom;
      }

      ArrayList pointList = this.points;
      ((PointF)pointList.get(2)).set(box.left + width * this.bumpRatio, edgeY);
      // Point 1 goes to the right end of the tab, half a tab width from its center.
      float tabX = ((PointF)pointList.get(2)).x;
      float halfTab = this.bumpWidthRatio * width;
      ((PointF)pointList.get(1)).set(tabX + halfTab, edgeY);
      ((PointF)pointList.get(3)).set(box.left + this.handleA.x * width, box.top + this.handleA.y * height);
      ((PointF)pointList.get(4)).set(box.left + this.handleB.x * width, box.top + this.handleB.y * height);
      ((PointF)pointList.get(5)).x = box.right;
      ((PointF)pointList.get(5)).y = box.top + this.cornerRadius();
      // The positions above are unrotated; these calls map them into the shape's orientation.
      AppUtilsKt.rotatePoint((PointF)pointList.get(1), centerX, centerY, this.rotation);
      AppUtilsKt.rotatePoint((PointF)pointList.get(2), centerX, centerY, this.rotation);
      AppUtilsKt.rotatePoint((PointF)pointList.get(3), centerX, centerY, this.rotation);
      AppUtilsKt.rotatePoint((PointF)pointList.get(4), centerX, centerY, this.rotation);
      AppUtilsKt.rotatePoint((PointF)pointList.get(5), centerX, centerY, this.rotation);
   }

   @Override
   public final void mirror(float axis, boolean horizontal, RectF uRectF, boolean rebuild) {
      Preconditions.checkParameterNotNull("uRectF", uRectF);
      ArrayList pointList = this.points;
      // The center is taken before mirroring and reused to rotate the points back afterwards.
      float centerX = (((PointF)pointList.get(0)).x + ((PointF)pointList.get(6)).x) / 2.0F;
      float centerY = (((PointF)pointList.get(0)).y + ((PointF)pointList.get(6)).y) / 2.0F;

      for (Object point : pointList) {
         AppUtilsKt.rotatePoint((PointF)point, centerX, centerY, -this.rotation);
      }

      // The base mirror works on the unrotated points and must keep the rotation.
      float rotation = this.rotation;
      // rebuild is false here because the path should be rebuilt only after the handles are
      // re-derived below.
      super.mirror(axis, horizontal, uRectF, false);
      this.rotation = rotation;
      // When horizontal, the x values of 0 and 6 are swapped, so 0 stays left of 6. Otherwise
      // their y values are swapped, so 0 stays above 6.
      if (horizontal) {
         float x = ((PointF)pointList.get(0)).x;
         ((PointF)pointList.get(0)).x = ((PointF)pointList.get(6)).x;
         ((PointF)pointList.get(6)).x = x;
      } else {
         float y = ((PointF)pointList.get(0)).y;
         ((PointF)pointList.get(0)).y = ((PointF)pointList.get(6)).y;
         ((PointF)pointList.get(6)).y = y;
      }

      for (Object point : pointList) {
         AppUtilsKt.rotatePoint((PointF)point, centerX, centerY, this.rotation);
      }

      // Ratios are re-read from the mirrored handles, then layoutControls puts every handle back
      // onto the box from them.
      this.updateControl(1);
      this.updateControl(2);
      this.updateControl(3);
      this.updateControl(4);
      this.layoutControls();
      if (rebuild) {
         Shape.rebuildPath(this);
      }

   }

   @Override
   public final PointF getPoint(int index) {
      // Index -2 returns the center of initialBox. Without a tab, point 3 is reported at negative
      // infinity, which lies outside any finite rectangle.
      return index == -2 ? AppUtilsKt.centerOf(this.initialBox) : (index == 3 && !this.withTab ? new PointF(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY) : super.getPoint(index));
   }

   @Override
   public final void getPointInto(int index, PointF outPointF) {
      Preconditions.checkParameterNotNull("outPointF", outPointF);
      // Covers the same cases as getPoint but writes into the caller's PointF instead of
      // allocating one.
      if (index == -2) {
         AppUtilsKt.setPointToCenter(outPointF, this.initialBox);
      } else if (index == 3 && !this.withTab) {
         outPointF.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
      } else {
         super.getPointInto(index, outPointF);
      }

   }

   @Override
   public final String toString() {
      // The flag goes last, on its own line, where deserialize reads it.
      return super.toString() + '\n' + this.withTab;
   }
}
