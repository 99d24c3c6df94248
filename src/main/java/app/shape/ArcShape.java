/*
 * Draws and edits an arc shape held in six points: box corners at indices 0 and 5, two points on
 * the ellipse inscribed in that box at 1 and 2 marking the arc's ends, a curvature handle at 3 and
 * a tip at 4. The outline is the elliptical arc, closed by two sides that meet at the tip; the
 * sides are quadratic curves when curved is set and straight lines otherwise. Edits flow both
 * ways. Moving a handle or loading points re-derives baseAngle, spreadAngle and the handle
 * fractions through updateAngles and updateHandle, while moving a corner re-places the handles
 * from those stored values through layoutHandles. Geometry is worked out in an unrotated frame, by
 * turning points back about the corners' midpoint into the anchors array, and the finished path is
 * then turned by rotation.
 */
package app.shape;

import static app.images.data.AppUtilsKt.centerOf;
import static app.images.data.AppUtilsKt.copyRotatedPoint;
import static app.images.data.AppUtilsKt.degreesToRadians;
import static app.images.data.AppUtilsKt.radiansToDegrees;
import static app.images.data.AppUtilsKt.rotatePoint;
import static app.images.data.AppUtilsKt.setPointToCenter;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;

import app.images.data.EditorViewModel;
import kotlin.collections.CollectionsKt;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public final class ArcShape extends Shape {

  /** Temporary variable used for laying out control points. */
  public final Matrix rotationMatrix = new Matrix();
  /** Temporary variable used for laying out control points. */
  public final PointF controlA = new PointF();
  /** Temporary variable used for laying out control points. */
  public final PointF controlB = new PointF();
  /**
   * Angle of point 1 around the box center, in radians, counterclockwise from the right as angleOf
   * measures it; the default of -90 degrees puts point 1 at the bottom middle, because
   * placeOnEllipse receives the negated angle and runs clockwise on screen.
   */
  public float baseAngle;
  /**
   * Half the arc's angular width, in radians; the IEEEremainder used to derive it keeps it between
   * 0 and PI, and the default of 15 degrees yields a 30 degree arc.
   */
  public float spreadAngle;
  /**
   * Position of handle point 3, which sets the curvature of the sides, as a fraction of the
   * initial box width (X) and height (Y).
   */
  public final PointF handleA = new PointF(0.50f, 1.3f);
  /**
   * Position of point 4, the tip where the sides meet, as a fraction of the initial box width (X)
   * and height (Y).
   */
  public final PointF handleB = new PointF(0.50f, 1.6f);
  /** Temporary variable used for laying out control points. */
  public final PointF startTemp = new PointF();
  /** Temporary variable used for laying out control points. */
  public final PointF endTemp = new PointF();

  /** Determines whether the sides are curved. */
  public boolean curved = true;
  /** Sweep of the arc, in degrees. */
  public float arcSweep;
  /** Start angle of the arc, in degrees. */
  public float arcStart;

  {
    // One scratch point per point index, holding the unrotated copies that the layout and bounds
    // methods work on.
    PointF[] points = new PointF[6];
    for (int i = 0; i < points.length; i++) points[i] = new PointF();
    this.anchors = points;
  }

  public ArcShape() {
    super(100);
    this.baseAngle = degreesToRadians(-90f);
    this.spreadAngle = degreesToRadians(15f);
  }

  @Override
  public final void movePoint(int index, PointF touch, boolean calledByUser) {
    // Touch coordinates are divided by the shorter side of the shared editor rect, so points are
    // stored in units of that side rather than in pixels.
    RectF tmpRect = EditorViewModel.tmpRect;
    float editorSize = min(tmpRect.width(), tmpRect.height());
    float newX = touch.x / editorSize;
    float newY = touch.y / editorSize;

    // Once addPoints has inserted the four handles, getLastIndex is 5. Moving a corner changes the
    // box, so layoutHandles re-places every handle from the stored angles and fractions.
    if (index == 0 || index == CollectionsKt.getLastIndex(points)) {
      points.get(index).x = newX;
      points.get(index).y = newY;
      layoutHandles();
    } else {
      points.get(index).x = newX;
      points.get(index).y = newY;
      // Dragging the curvature handle or the tip only records its new position as a fraction of
      // the box; the angles stay as they were.
      if (index == 3 || index == 4) updateHandle(index);
      else {
        float bx = initialBox.centerX(), by = initialBox.centerY();
        if (index == 1) {
          baseAngle = angleOf(points.get(index).x, points.get(index).y, initialBox);
        } else {
          float cornerAngle = angleOf(points.get(index).x, points.get(index).y, initialBox);
          // Example: baseAngle -PI/2 and a corner angle of -PI/2 - 0.26 differ by 0.26, so
          // spreadAngle becomes 0.26, about 15 degrees; the remainder folds larger differences
          // back so the result stays within 0 to PI.
          this.spreadAngle = abs((float) Math.IEEEremainder(this.baseAngle - cornerAngle, 2 * PI));
        }

        // Both arc points are snapped back onto the ellipse at their angles and then rotated into
        // place, so dragging one away from the ellipse changes only its angle.
        placeOnEllipse(points.get(1), -baseAngle);
        rotatePoint(points.get(1), bx, by, rotation);

        // tightBounds chooses the side on which point 2 opens away from point 1, the same choice
        // that layoutHandles and updatePath make.
        float endAngle = (tightBounds) ? (baseAngle + spreadAngle) : (baseAngle - spreadAngle);
        placeOnEllipse(points.get(2), -endAngle);
        rotatePoint(points.get(2), bx, by, rotation);
      }
    }
    updatePath(outline, true, tightBounds);

    if (calledByUser) updateAnchor();
  }

  @Override
  public final void onUpdate() {
    // Derives every stored value from the current points, the reverse of layoutHandles; the
    // methods below that take points from outside call it afterwards.
    updateAngles();
    updateHandle(3);
    updateHandle(4);
  }

  /**
   * Takes the two corners of the arc's box and inserts the four handle points between them.
   */
  @Override
  public final void addPoints(PointF... points) {
    // The array must hold the two box corners, at [0] and [1].
    this.points.add(points[0]);
    this.points.add(points[1]);

    RectF box = initialBox;
    // The box is taken from the two corners before any handle exists.
    super.computeBoundingBox(box);
    // Each insert at getLastIndex lands just before the second corner, so after four inserts the
    // list runs corner, four handles, corner, at indices 0 to 5.
    this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
    this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
    this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());
    this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());

    layoutHandles();

    // Point 3 is moved to the midpoint of point 1 and the tip, and handleA is derived from it.
    // updatePath shifts both side control points by point 3 minus that midpoint, so the shift
    // starts at zero and a new arc's sides are drawn straight even though curved is true.
    float leftHandleX = (this.points.get(1).x + this.points.get(4).x) / 2;
    float leftHandleY = (this.points.get(1).y + this.points.get(4).y) / 2;
    this.points.get(3).set(leftHandleX, leftHandleY);

    handleA.x = (leftHandleX - box.left) / box.width();
    handleA.y = (leftHandleY - box.top) / box.height();

    Shape.rebuildPath(this);
    updateBox();
  }

  @Override
  public final void setPointsFrom(List<PointF> points) {
    // After the base class replaces the points, onUpdate re-derives the angles and both handle
    // fractions from them.
    super.setPointsFrom(points);
    onUpdate();
  }

  @Override
  public final void setPoint(int index, PointF p) {
    super.setPoint(index, p);
    onUpdate();
  }

  @Override
  public final void deserialize(List<String> subset) {
    super.deserialize(subset);
    // curved is the last entry of subset, as toString writes it. onUpdate then derives the angles
    // and fractions again from the loaded points.
    curved = Boolean.parseBoolean(CollectionsKt.last(subset));

    onUpdate();
  }

  @Override
  public final void updatePath(Path bezierPath, boolean fill, boolean drawGuides) {
    PointF[] outline = this.anchors;

    // Unrotated corners give the box of the ellipse
    float editorCenterX = (points.get(0).x + points.get(5).x) / 2, editorCenterY = (points.get(0).y + points.get(5).y) / 2;
    // Rotating the corners about their own midpoint leaves that midpoint in place, so initialBox
    // becomes the unrotated ellipse box and its center equals editorCenterX, editorCenterY.
    copyRotatedPoint(points.get(0), outline[0], editorCenterX, editorCenterY, -(float) rotation);
    copyRotatedPoint(points.get(5), outline[5], editorCenterX, editorCenterY, -(float) rotation);
    initialBox.set(outline[0].x, outline[0].y, outline[5].x, outline[5].y);

    copyRotatedPoint(points.get(1), outline[1], editorCenterX, editorCenterY, -rotation);
    copyRotatedPoint(points.get(2), outline[2], editorCenterX, editorCenterY, -rotation);
    copyRotatedPoint(points.get(3), outline[3], editorCenterX, editorCenterY, -rotation);
    copyRotatedPoint(points.get(4), outline[4], editorCenterX, editorCenterY, -rotation);

    // startArcDeg and endArcDeg hold radians; they are converted to degrees only for arcSweep and
    // arcStart.
    float startArcDeg, endArcDeg;
    if (tightBounds) {
      startArcDeg = this.baseAngle - this.spreadAngle;
      endArcDeg = this.baseAngle + this.spreadAngle;
      // In both branches arcSweep comes out as minus twice spreadAngle in degrees, so a 15 degree
      // spread gives -30.
      this.arcSweep = radiansToDegrees(startArcDeg - endArcDeg);
    } else {
      startArcDeg = this.baseAngle + this.spreadAngle;
      endArcDeg = this.baseAngle - this.spreadAngle;
      this.arcSweep = radiansToDegrees(endArcDeg - startArcDeg);
    }

    // startTemp and endTemp are the ends of the arc; the angles are negated because angleOf
    // measures counterclockwise while the ellipse is traced clockwise on screen.
    placeOnEllipse(startTemp, -startArcDeg);
    placeOnEllipse(endTemp, -endArcDeg);

    this.arcStart = -radiansToDegrees(startArcDeg);

    PointF[] __OUTLINE = outline;

    // With fill false the path is not reset, so the outline is appended to whatever bezierPath
    // already holds.
    if (fill) {
      bezierPath.reset();
      bezierPath.moveTo(startTemp.x, startTemp.y);
    }

    // sweep is -arcSweep unless tightBounds is set. With the default angles and tightBounds false,
    // start is -75 degrees, so arcStart is 75 and sweep is 30, and arcTo draws clockwise from 75
    // to 105 degrees across the bottom of the ellipse, from startTemp to endTemp.
    final int direction = (tightBounds) ? 1 : -1;
    final float sweep = direction * arcSweep;

    final float cX = initialBox.centerX(), cY = initialBox.centerY();

    // Draw arc

    bezierPath.arcTo(initialBox, arcStart, sweep);

    // The sides run from endTemp to the tip and from the tip back to startTemp. Each control point
    // is the midpoint of its side, shifted by the offset of point 3 from the midpoint of point 1
    // and the tip, so dragging point 3 bends both sides by the same vector.
    if (curved) {
      // Control A
      float dx = (__OUTLINE[1].x + __OUTLINE[4].x) / 2f;
      float dy = (__OUTLINE[1].y + __OUTLINE[4].y) / 2f;

      float dx2 = __OUTLINE[3].x - dx;
      float dy2 = __OUTLINE[3].y - dy;

      float left = (startTemp.x + __OUTLINE[4].x) / 2f;
      float top = (startTemp.y + __OUTLINE[4].y) / 2f;

      controlA.set(dx2 + left, dy2 + top);

      // Control B
      float right = (endTemp.x + __OUTLINE[4].x) / 2f;
      float bottom = (endTemp.y + __OUTLINE[4].y) / 2f;

      controlB.set(dx2 + right, dy2 + bottom);

      bezierPath.quadTo(controlB.x, controlB.y, __OUTLINE[4].x, __OUTLINE[4].y);
      bezierPath.quadTo(controlA.x, controlA.y, startTemp.x, startTemp.y);
    } else {
      bezierPath.lineTo(__OUTLINE[4].x, __OUTLINE[4].y);
      bezierPath.lineTo(startTemp.x, startTemp.y);
    }

    bezierPath.close();
    closed = true;

    // The path was built unrotated and is now turned about the box center by rotation, converted
    // to degrees and with its sign flipped for Matrix.
    rotationMatrix.reset();
    rotationMatrix.setRotate(-radiansToDegrees(rotation), cX, cY);
    bezierPath.transform(rotationMatrix);

    computeGroupBounds(false);
  }

  @Override
  public final void computeBoundingBox(RectF outRectF) {
    super.computeBoundingBox(outRectF);
    PointF[] outline = this.anchors;

    float editorCenterX = (points.get(0).x + points.get(5).x) / 2f;
    float editorCenterY = (points.get(0).y + points.get(5).y) / 2f;
    // Extend the box to include the tip point
    copyRotatedPoint(points.get(4), outline[4], editorCenterX, editorCenterY, -(float) rotation);

    if (outline[4].x < outRectF.left) {
      outRectF.left = outline[4].x;
    }
    if (outline[4].y < outRectF.top) {
      outRectF.top = outline[4].y;
    }
    if (outline[4].x > outRectF.right) {
      outRectF.right = outline[4].x;
    }
    if (outline[4].y > outRectF.bottom) {
      outRectF.bottom = outline[4].y;
    }
  }

  @Override
  public final Shape copy(boolean retainIdentity) {
    Shape s = new ArcShape();
    copyPointsTo(s, retainIdentity);
    copyStyleTo(s);

    ((ArcShape) s).curved = curved;

    ((ArcShape) s).baseAngle = this.baseAngle;
    ((ArcShape) s).spreadAngle = this.spreadAngle;

    Shape.rebuildPath(s);
    return s;
  }

  @Override
  public final void copyPointsFrom(Shape s) {
    super.copyPointsFrom(s);
    onUpdate();
  }

  @Override
  public final void mirror(float centerX, boolean deep, RectF uRectF, boolean update) {
    // Points are turned back about the corners' midpoint so that the base mirror acts on the
    // unrotated shape. rotation is saved across the base call, and spreadAngle across
    // updateAngles, which overwrites it.
    float bx = (points.get(0).x + points.get(5).x) / 2, by = (points.get(0).y + points.get(5).y) / 2;
    for (PointF p : points) rotatePoint(p, bx, by, -rotation);

    PointF ep1 = new PointF(), ep2 = new PointF();
    ep1.set(this.points.get(0));
    ep2.set(this.points.get(5));
    float rotation0 = this.rotation;
    float spread0 = this.spreadAngle;

    super.mirror(centerX, deep, uRectF, false);
    this.rotation = rotation0;
    // Flipping tightBounds reverses the side on which the arc opens from point 1, which mirrors
    // the arc's direction.
    this.tightBounds = !tightBounds;

    // A deep mirror puts the saved unrotated corners back; otherwise the two corners only swap
    // their y values.
    if (deep) {
      this.points.get(0).set(ep1);
      this.points.get(5).set(ep2);
    } else {
      float temp = this.points.get(0).y;
      this.points.get(0).y = this.points.get(5).y;
      this.points.get(5).y = temp;
    }

    // After re-rotating, the base angle and handle fractions are read from the mirrored points.
    // The saved spread is then restored, and layoutHandles places points 1 to 4 from these values.
    for (PointF p : points) rotatePoint(p, bx, by, rotation);
    updateAngles();
    updateHandle(3);
    updateHandle(4);
    this.spreadAngle = spread0;
    layoutHandles();

    if (update) Shape.rebuildPath(this);
  }

  @Override
  public final PointF getPoint(int index) {
    // Index -2 asks for the center of initialBox. When the sides are straight, point 3 has no
    // effect on the outline and is reported at negative infinity in both coordinates.
    if (index == -2) return centerOf(initialBox);
    if (index == 3 && !curved) return new PointF(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
    return super.getPoint(index);
  }

  @Override
  public final void getPointInto(int index, PointF out) {
    // Same special cases as getPoint, written into out instead of a new point.
    if (index == -2) setPointToCenter(out, initialBox);
    else if (index == 3 && !curved) out.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
    else super.getPointInto(index, out);
  }

  @Override
  public final String toString() {
    return super.toString() + "\n" + curved;
  }

  @Override
  public final void computeBounds2(RectF bounds) {
    // Bounds of the rotated ellipse, extended by the tip point
    float editorCenterX = (points.get(0).x + points.get(5).x) / 2f;
    float editorCenterY = (points.get(0).y + points.get(5).y) / 2f;
    // The ellipse box is unrotated, then its rotated extent is found from x(t) = a cos(theta)
    // cos(t) - b sin(theta) sin(t) and y(t) = a sin(theta) cos(t) + b cos(theta) sin(t).
    copyRotatedPoint(points.get(0), anchors[0], editorCenterX, editorCenterY, -(float) rotation);
    copyRotatedPoint(points.get(5), anchors[5], editorCenterX, editorCenterY, -(float) rotation);
    initialBox.set(anchors[0].x, anchors[0].y, anchors[5].x, anchors[5].y);

    float a = initialBox.width() / 2f, b = initialBox.height() / 2f;
    double theta = rotation;
    // dx/dt is zero where tan(t) = -b sin(theta) / (a cos(theta)), and tx1 and tx1 + PI give the
    // two horizontal extremes. Example: theta 0 gives tx1 = 0, so sxl = a and sxr = -a.
    double tx1 = atan(-(b * sin(theta)) / (a * cos(theta)));
    double tx2 = (float) PI + tx1;
    double sxl = a * cos(theta) * cos(tx1) - b * sin(theta) * sin(tx1),
        sxr = a * cos(theta) * cos(tx2) - b * sin(theta) * sin(tx2);

    // dy/dt is zero where tan(t) = b cos(theta) / (a sin(theta)). At theta 0, with b positive, the
    // division gives infinity, atan gives PI/2, and syl and syr come out as b and -b.
    double ty1 = atan((b * cos(theta)) / (a * sin(theta)));
    double ty2 = (float) PI + ty1;
    double syl = a * sin(theta) * cos(ty1) + b * cos(theta) * sin(ty1),
        syr = a * sin(theta) * cos(ty2) + b * cos(theta) * sin(ty2);

    // The extremes are offsets from the corners' midpoint, which the unrotation keeps fixed.
    float newLeft = (float) (editorCenterX + min(sxl, sxr)), newRight = (float) (editorCenterX + max(sxl, sxr)),
        newTop = (float) (editorCenterY + min(syl, syr)), newBottom = (float) (editorCenterY + max(syl, syr));

    bounds.set(newLeft, newTop, newRight, newBottom);

    // Widens the bounds on any side the tip, taken as stored, lies beyond.
    if (points.get(4).x < bounds.left) bounds.left = points.get(4).x;
    if (points.get(4).y < bounds.top) bounds.top = points.get(4).y;
    if (points.get(4).x > bounds.right) bounds.right = points.get(4).x;
    if (points.get(4).y > bounds.bottom) bounds.bottom = points.get(4).y;
  }

  // Helper functions

  /**
   * Computes the angle between the point described by its coordinates and the center of the
   * specified rect after this rect has its horizontal and vertical halves forced to be equal, i.e.
   * forced into being a square.
   *
   * <p>The angle is measured in radians.
   */
  public final float angleOf(float px, float py, RectF square) {

    // Overwrites the shared tempPoint. The point is unrotated about the box center, then its
    // offset from the top-left corner is stretched so that the box becomes a square of side
    // max(width, height). Example: a box 100 wide and 50 high at the origin turns point (50, 50)
    // into (50, 100), which is 50 below the square's center, giving atan2(-50, 0) = -PI/2.
    float bx = square.centerX(), by = square.centerY();
    tempPoint.set(px, py);
    rotatePoint(tempPoint, bx, by, -(float) rotation);
    px = tempPoint.x;
    py = tempPoint.y;

    float rpx = px - square.left, rpy = py - square.top;
    float limit = max(square.width(), square.height());
    float scx = limit / square.width(), scy = limit / square.height();
    px = tempPoint.x = square.left + scx * rpx;
    py = tempPoint.y = square.top + scy * rpy;

    float x = px - (square.left + limit / 2);
    float y = py - (square.top + limit / 2);
    return (float) atan2(-y, x);
  }

  /**
   * Places a point as if this point was placed on an oval with the initial box as its bounding box
   *
   * @param angleRad Angle in radians from the center
   */
  public final void placeOnEllipse(PointF out, float angleRad) {
    // Example: angle 0 gives the middle of the right edge and PI/2 the middle of the bottom edge,
    // because y grows downward.
    final RectF box = initialBox;
    float a = box.width() / 2, b = box.height() / 2;
    float x = box.centerX() + a * (float) cos(angleRad);
    float y = box.centerY() + b * (float) sin(angleRad);
    out.set(x, y);
  }

  /**
   * Refreshes initialBox from the base class bounds, then stores the unrotated point as fractions
   * of the box: in handleA for index 3, in handleB for any other index. A box from x 0 to 2 and a
   * point at x 1 give 0.5. layoutHandles applies the reverse mapping.
   */
  public final void updateHandle(int index) {
    /* Stored as a fraction of the box's width and height. */
    RectF box = initialBox;
    ArcShape.super.computeBoundingBox(box);

    PointF[] outline = this.anchors;

    float width = box.width(), height = box.height();
    float cx = box.centerX(), cy = box.centerY();

    copyRotatedPoint(points.get(index), outline[index], cx, cy, -rotation);

    float px = (outline[index].x - box.left) / width, py = (outline[index].y - box.top) / height;
    if (index == 3) handleA.set(px, py);
    else handleB.set(px, py);
  }

  /**
   * Reads both angles back from points 1 and 2 after refreshing initialBox, deriving spreadAngle
   * the same way movePoint does.
   */
  public final void updateAngles() {
    ArcShape.super.computeBoundingBox(initialBox);
    float baseAngle = angleOf(points.get(1).x, points.get(1).y, initialBox);
    float cornerAngle = angleOf(points.get(2).x, points.get(2).y, initialBox);
    this.baseAngle = baseAngle;
    this.spreadAngle = abs((float) Math.IEEEremainder(baseAngle - cornerAngle, 2 * PI));
  }

  /**
   * Lays out all points in this arc relative to the initial bounding box and the rest of the points
   * that represent the arc.
   */
  public final void layoutHandles() {
    // Inverse of updateHandle and updateAngles. Points 1 and 2 go onto the ellipse at the stored
    // angles and points 3 and 4 at the stored fractions of the box, all unrotated, then each is
    // turned about the box center by rotation. With the default handleB and a box from y 0 to 100,
    // the tip lands at y 160 before rotation.
    RectF box = this.initialBox;
    ArcShape.super.computeBoundingBox(box);
    float width = box.width(), height = box.height();
    float cx = box.centerX(), cy = box.centerY();

    float cornerAngle = tightBounds ? (baseAngle + spreadAngle) : (baseAngle - spreadAngle);

    placeOnEllipse(points.get(1), -baseAngle);
    placeOnEllipse(points.get(2), -cornerAngle);

    // Curvature handle
    points.get(3).set(box.left + width * handleA.x, box.top + height * handleA.y);

    // Tip
    points.get(4).set(box.left + width * handleB.x, box.top + height * handleB.y);

    rotatePoint(points.get(1), cx, cy, rotation);
    rotatePoint(points.get(2), cx, cy, rotation);
    rotatePoint(points.get(3), cx, cy, rotation);
    rotatePoint(points.get(4), cx, cy, rotation);
  }
}
