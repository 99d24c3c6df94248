package app.shape;

import static app.images.data.AppUtilsKt.copyRotatedPoint;
import static app.images.data.AppUtilsKt.radiansToDegrees;
import static app.images.data.AppUtilsKt.rotatePoint;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.hypot;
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

/**
 * Ellipse with scalloped petals. Points 0 and 2 are the box corners. Point 1 is the handle: its
 * angle sets the petal count and its distance from the center sets the petal depth.
 */
public final class ScallopShape extends Shape {

  /**
   * Position of the handle point as a fraction of the initial box width (X) and height (Y).
   */
  public final PointF tipFraction = new PointF();
  /** A temporary variable for laying out this Shape's outline. */
  public final Matrix rotationMatrix = new Matrix();

  public ScallopShape() {
    super(108);
  }

  @Override
  public final void movePoint(int index, PointF touch, boolean calledByUser) {
    RectF tmpRect = EditorViewModel.tmpRect;
    float editorSize = min(tmpRect.width(), tmpRect.height());
    // Stored as fractions of the editor's shorter side.
    float newX = touch.x / editorSize, newY = touch.y / editorSize;

    if (index == 0 || index == CollectionsKt.getLastIndex(points)) {
      // Corner moved: keep the handle at its relative position
      points.get(index).x = newX;
      points.get(index).y = newY;
      resetHandle();
    } else {
      // Handle moved: store its new relative position
      points.get(index).x = newX;
      points.get(index).y = newY;
      updateHandle();
    }

    updatePath(outline, true, tightBounds);
    if (calledByUser) updateAnchor();
  }

  @Override
  public final void onUpdate() {
    resetHandle();
  }

  @Override
  public final void addPoints(PointF... points) {
    this.points.add(points[0]);
    this.points.add(points[1]);

    super.computeBoundingBox(initialBox);

    // Inserted before the last point, so the corners sit at indices 0 and 2.
    this.points.add(CollectionsKt.getLastIndex(this.points), new PointF());

    // Handle position as a fraction of the box's width and height.
    tipFraction.set(.55f, .3f);
    resetHandle();

    Shape.rebuildPath(this);
    updateBox();
  }

  @Override
  public final void deserialize(List<String> subset) {
    super.deserialize(subset);
    // The fraction is derived from the loaded handle point.
    updateHandle();
  }

  @Override
  public final void updatePath(Path bezierPath, boolean fill, boolean drawGuides) {
    final RectF outRectF = super.initialBox;
    super.computeBoundingBox(outRectF);

    // Reset on every call, whatever fill is.
    bezierPath.reset();

    float px = points.get(1).x, py = points.get(1).y;
    tempPoint.set(px, py);
    rotatePoint(tempPoint, outRectF.centerX(), outRectF.centerY(), -rotation);
    px = tempPoint.x;
    py = tempPoint.y;

    // The box is stretched into a square so the handle's angle is measured as on a circle.
    // tempPoint is overwritten.
    float rpx = px - outRectF.left, rpy = py - outRectF.top;
    float limit = max(outRectF.width(), outRectF.height());
    float scx = limit / outRectF.width(), scy = limit / outRectF.height();
    px = tempPoint.x = outRectF.left + scx * rpx;
    py = tempPoint.y = outRectF.top + scy * rpy;

    float x = px - (outRectF.left + limit / 2);
    float y = py - (outRectF.top + limit / 2);
    float angle = (float) atan2(-y, x);
    angle = radiansToDegrees(angle);
    // One petal per 16 degrees of the handle's angle, at least three
    int petalCount = (int) (angle / 16f);
    // (int) truncates, so 100° gives 6 petals. Angles below 48°, including negative ones, give 3.
    petalCount = petalCount < 3 ? 3 : petalCount;
    // 2π split evenly, so 6 petals give 60° each.
    final float baseAngle = 6.2831855f / petalCount;

    final float ox = outRectF.centerX(), oy = outRectF.centerY();
    // Handle offset from the box center in the unrotated box, taken from tipFraction.
    final float innerWidth = outRectF.width() * tipFraction.x - outRectF.width() / 2;
    final float innerHeight = outRectF.height() * tipFraction.y - outRectF.height() / 2;

    // Scale the inner ellipse so that it passes through the handle
    angle = (float) atan2(innerHeight, innerWidth);
    placeOnEllipse(outRectF, tempPoint, angle);
    float cx = tempPoint.x, cy = tempPoint.y;
    float cxc = cx - ox, cyc = cy - oy;
    float diag1 = (float) hypot(innerWidth, innerHeight);
    float diag2 = (float) hypot(cxc, cyc);
    // Example: a 200 by 200 box with tipFraction (0.55, 0.3) gives an offset of (10, −40), about
    // 41.2 long. The outer point is 100 away, so the inner box is about 82.5 wide. A handle at the
    // center gives scale 0 and pinches every petal to the center.
    float scale = diag1 / diag2;
    float innerRectFWidth = outRectF.width() * scale, innerRectFHeight = outRectF.height() * scale;
    float leftInnerRectF = ox - innerRectFWidth / 2, topInnerRectF = oy - innerRectFHeight / 2;
    float rightInnerRectF = ox + innerRectFWidth / 2,
        bottomInnerRectF = oy + innerRectFHeight / 2;
    // boundsRect is reused as the inner ellipse's box.
    boundsRect.set(leftInnerRectF, topInnerRectF, rightInnerRectF, bottomInnerRectF);

    placeOnEllipse(outRectF, tempPoint, 0f);
    bezierPath.moveTo(tempPoint.x, tempPoint.y);
    // Each petal has its control on the inner ellipse at the half step and ends on the outer one.
    // The last step reaches 2π, back at the start.
    for (int i = 1; i <= petalCount; i++) {
      placeOnEllipse(boundsRect, tempPoint, baseAngle * i - baseAngle / 2);
      float nextControlX = tempPoint.x, nextControlY = tempPoint.y;
      placeOnEllipse(outRectF, tempPoint, baseAngle * i);
      bezierPath.quadTo(nextControlX, nextControlY, tempPoint.x, tempPoint.y);
    }
    bezierPath.close();

    rotationMatrix.reset();
    rotationMatrix.setRotate(-radiansToDegrees(rotation), outRectF.centerX(), outRectF.centerY());
    bezierPath.transform(rotationMatrix);

    closed = true;
    super.computeGroupBounds(false);
  }

  @Override
  public final void computeBoundingBox(RectF out) {
    // Index of the second corner.
    final int upIndex = 2;

    super.computeBoundingBox(out);

    // Extend the box to include the handle point
    float dx = (points.get(0).x + points.get(upIndex).x) / 2f;
    float dy = (points.get(0).y + points.get(upIndex).y) / 2f;
    // The handle is unrotated about the corners' midpoint. tempPoint is overwritten.
    copyRotatedPoint(points.get(1), tempPoint, dx, dy, -rotation);

    float px = tempPoint.x;
    float py = tempPoint.y;

    if (px < out.left) out.left = px;
    if (py < out.top) out.top = py;
    if (px > out.right) out.right = px;
    if (py > out.bottom) out.bottom = py;
  }

  @Override
  public final Shape copy(boolean retainIdentity) {
    Shape s = new ScallopShape();
    copyPointsTo(s, retainIdentity);
    copyStyleTo(s);

    ((ScallopShape) s).tipFraction.set(tipFraction);

    Shape.rebuildPath(s);
    return s;
  }

  @Override
  public final void copyPointsFrom(Shape s) {
    super.copyPointsFrom(s);
    // s must be a ScallopShape, or the cast throws ClassCastException.
    tipFraction.set(((ScallopShape) s).tipFraction);
  }

  // Helper functions

  public final void resetHandle() {
    RectF box = this.initialBox;
    // Shape's box, so the handle does not widen the box its fraction refers to.
    super.computeBoundingBox(box);
    float width = box.width(), height = box.height();
    PointF innerControl = points.get(1);
    innerControl.x = box.left + width * tipFraction.x;
    innerControl.y = box.top + height * tipFraction.y;

    // The fraction is applied in the unrotated box, then the point is rotated.
    rotatePoint(points.get(1), box.centerX(), box.centerY(), rotation);
  }

  public final void updateHandle() {
    int index = 1;
    /* Stored as a fraction of the box's width and height. */
    RectF box = this.initialBox;
    super.computeBoundingBox(box);

    float width = box.width(), height = box.height();
    float cx = box.centerX(), cy = box.centerY();

    copyRotatedPoint(points.get(index), tempPoint, cx, cy, -rotation);

    // Inverse of resetHandle. A zero width or height gives infinite or NaN fractions.
    float px = (tempPoint.x - box.left) / width, py = (tempPoint.y - box.top) / height;
    tipFraction.set(px, py);
  }

  /**
   * Places a point as if this point was placed on an oval with the specified bounding box
   *
   * @param box bounds of the ellipse in which to place the point
   * @param out receives the placed point
   * @param angleRad Angle in radians from the center of the box
   */
  public static void placeOnEllipse(RectF box, PointF out, float angleRad) {
    // Angle 0 is the right middle. With y down, positive angles run clockwise on screen.
    float a = box.width() / 2, b = box.height() / 2;
    float x = box.centerX() + a * (float) cos(angleRad);
    float y = box.centerY() + b * (float) sin(angleRad);
    out.set(x, y);
  }

  @Override
  public final void mirror(float centerX, boolean rebuild, RectF registry, boolean update) {
    // Mirroring does not change this shape.
  }
}
