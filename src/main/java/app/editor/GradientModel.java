/*
 * Models a colour gradient whose start and end points live in a unit space where 0.5 is the
 * centre, and keeps an Android Shader built from it. The mutators (type change, hue shift,
 * saturation/value adjustment, mirroring, colour copy, parsing) each end by calling updateShader.
 * updateShader picks a linear, sweep or radial gradient from type and resets the shared local
 * matrix. applyTransform must then be called again to place that unit space on screen: it scales
 * into a sub-rectangle, offsets and rotates. computePixelCoords gives the matching on-screen stop
 * positions, and toString and parseString write and read a colon-separated text form.
 */
package app.editor;

import app.images.data.AppUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public final class GradientModel {
   /**
    * Interleaved x,y pixel positions from computePixelCoords, reallocated only when the number of
    * stops changes.
    */
   public float[] colorsPixel;
   /**
    * One-shot flags read by setType: both start true, and choosing type 2 clears isStartSet while
    * choosing type 3 clears isEndSet.
    */
   public boolean isEndSet;
   public boolean isStartSet;
   public int type;
   /**
    * Lazily created scratch points reused by computePixelCoords, so each call avoids allocating
    * new PointF objects.
    */
   public final Lazy startValue = LazyKt.lazy(PointFFactory.ZERO_FACTORY);
   public PointF startPoint = new PointF();
   public final Lazy endValue = LazyKt.lazy(PointFFactory.ONE_FACTORY);
   public PointF endPoint = new PointF();
   /**
    * Stop positions in 0..1, paired by index with colors; the gradient constructors reject arrays
    * of different lengths.
    */
   public float[] offsets;
   public int[] colors;
   /**
    * Shared local matrix: updateShader resets it to identity and applyTransform fills it with the
    * on-screen placement.
    */
   public final Matrix matrix;
   public Shader shader;

   public GradientModel(int type) {
      this.type = type;
      this.offsets = new float[3];
      this.colors = new int[3];
      this.matrix = new Matrix();
      this.isStartSet = true;
      this.isEndSet = true;
      float[] fs = this.offsets;
      fs[0] = 0.0F;
      fs[1] = 0.5F;
      fs[2] = 1.0F;
      int[] is = this.colors;
      // Default stops are opaque red, green and blue (the Color.RED, GREEN and BLUE values) at 0,
      // 0.5 and 1.
      is[0] = -65536;
      is[1] = -16711936;
      is[2] = -16776961;
      // A linear gradient starts at the left middle so it runs across the full width; other types
      // start at the centre, giving radial a radius of 0.5 to the end point.
      this.startPoint = this.type == 1 ? new PointF(0.0F, 0.5F) : new PointF(0.5F, 0.5F);
      this.endPoint = new PointF(1.0F, 0.5F);
      this.updateShader();
   }

   /**
    * Reads the colours from gradientModel, rotates each hue by shift degrees and writes them into
    * this model by index. Source colours past this model's length are dropped, and unmatched own
    * colours are kept. A single wrap handles overshoot: for example, hue 350 with shift 30 gives
    * 380, stored as 20.
    */
   public final void applyHueShift(GradientModel gradientModel, float shift) {
      int index = 0;

      for (int color : gradientModel.colors) {
         if (index < this.colors.length) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            float hue = hsv[0] + shift;
            hsv[0] = hue;
            if (hue > 360.0F) {
               hsv[0] = hue - 360.0F;
            }

            // keep the source alpha, take the shifted RGB
            this.colors[index] = color & 0xFF000000 | Color.HSVToColor(hsv) & 0x00FFFFFF;
         }

         index++;
      }

      this.updateShader();
   }

   /**
    * Types 2 and 3 each recentre the start point only the first time they are chosen, each tracked
    * by its own flag, so a start the user moved later survives repeated type switches.
    */
   public final void setType(int type) {
      this.type = type;
      switch (type) {
         case 2:
            if (!this.isStartSet) {
               break;
            }
            this.isStartSet = false;
            this.startPoint.set(0.5F, 0.5F);
            break;
         case 3:
            if (!this.isEndSet) {
               break;
            }

            this.isEndSet = false;
            this.startPoint.set(0.5F, 0.5F);
      }

      this.updateShader();
   }

   /**
    * Lowers saturation and raises value by the same delta, clamping both to [0,1]. For example, s
    * 0.8 and v 0.6 with delta 0.3 become s 0.5 and v 0.9. Source colours beyond this model's
    * length are ignored.
    */
   public final void adjustSatVal(GradientModel gradientModel, float delta) {
      int index = 0;

      for (int color : gradientModel.colors) {
         float[] hsv = new float[3];
         Color.colorToHSV(color, hsv);
         float saturation = hsv[1] - delta;
         hsv[1] = saturation;
         if (saturation > 1.0F) {
            hsv[1] = 1.0F;
         } else if (saturation < 0.0F) {
            hsv[1] = 0.0F;
         }

         float value = hsv[2] + delta;
         hsv[2] = value;
         if (value > 1.0F) {
            hsv[2] = 1.0F;
         } else if (value < 0.0F) {
            hsv[2] = 0.0F;
         }

         // keep the source alpha, take the adjusted RGB
         if (index < this.colors.length) {
            this.colors[index] = color & 0xFF000000 | Color.HSVToColor(hsv) & 0x00FFFFFF;
         }
         index++;
      }

      this.updateShader();
   }

   /**
    * Builds a fresh model, so isStartSet and isEndSet are true in the copy whatever they are here.
    * Offsets and colours are copied arrays, so later edits to either model don't reach the other.
    */
   public final GradientModel copy() {
      GradientModel copy = new GradientModel(this.type);
      copy.type = this.type;
      copy.offsets = Arrays.copyOf(this.offsets, this.offsets.length);
      copy.colors = Arrays.copyOf(this.colors, this.colors.length);
      // set copies the coordinates into the copy's own PointF instead of sharing this model's
      // point.
      copy.startPoint.set(this.startPoint);
      copy.endPoint.set(this.endPoint);
      copy.updateShader();
      return copy;
   }

   /**
    * Reflects both points across the centre line, x becoming 1 - x (or y becoming 1 - y): for
    * example 0.2 becomes 0.8. x selects a horizontal flip, false a vertical one.
    */
   public final void mirror(boolean x) {
      PointF start = this.startPoint;
      float startX = start.x;
      float startY = start.y;
      PointF end = this.endPoint;
      float endX = end.x;
      float endY = end.y;
      if (x) {
         start.set(0.5F - startX + 0.5F, startY);
         end.set(0.5F - endX + 0.5F, endY);
      } else {
         start.set(startX, 0.5F - startY + 0.5F);
         end.set(endX, 0.5F - endY + 0.5F);
      }

      this.updateShader();
   }

   /**
    * Two models are equal when type, every offset, every colour and both points match; the set
    * flags, the shader and the matrix are ignored.
    */
   @Override
   public final boolean equals(Object other) {
      if (other != null && other instanceof GradientModel) {
         int ownType = this.type;
         GradientModel model = (GradientModel) other;
         if (ownType != model.type) {
            return false;
         } else if (this.offsets.length != model.offsets.length) {
            return false;
         } else {
            for (int i = 0; i < this.offsets.length; ++i) {
               if (this.offsets[i] != model.offsets[i]) {
                  return false;
               }
            }

            if (this.colors.length != model.colors.length) {
               return false;
            } else {
               for (int i = 0; i < this.colors.length; ++i) {
                  if (this.colors[i] != model.colors[i]) {
                     return false;
                  }
               }

               if (!Objects.equals(this.startPoint, model.startPoint)) {
                  return false;
               } else if (!Objects.equals(this.endPoint, model.endPoint)) {
                  return false;
               } else {
                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Maps the unit start and end points into rectF2, which is measured in units of the shorter
    * side of rectF. It rotates them by f7 about the centre of rectF3, then scales by that side and
    * offsets by rectF's corner. Returns the cached colorsPixel array, so the next call overwrites
    * what a caller holds.
    */
   public final float[] computePixelCoords(RectF rectF, RectF rectF2, RectF rectF3, float f7) {
      float min = Math.min(rectF.width(), rectF.height());
      PointF start = (PointF) this.startValue.getValue();
      PointF end = (PointF) this.endValue.getValue();
      start.set(rectF2.width() * this.startPoint.x + rectF2.left, rectF2.height() * this.startPoint.y + rectF2.top);
      end.set(rectF2.width() * this.endPoint.x + rectF2.left, rectF2.height() * this.endPoint.y + rectF2.top);
      float centerX = rectF3.centerX();
      float centerY = rectF3.centerY();
      AppUtilsKt.rotatePoint(start, centerX, centerY, f7);
      AppUtilsKt.rotatePoint(end, centerX, centerY, f7);
      int length = this.offsets.length;
      if (this.colorsPixel == null || this.colorsPixel.length != length * 2) {
         this.colorsPixel = new float[length * 2];
      }

      float[] pixels = this.colorsPixel;
      // The first and last x,y pairs are the end stops, so only the inner stops need the loop.
      pixels[0] = start.x * min + rectF.left;
      pixels[1] = start.y * min + rectF.top;
      int size = length * 2;
      pixels[size - 2] = end.x * min + rectF.left;
      pixels[size - 1] = end.y * min + rectF.top;
      int last = length - 1;

      // inner stops lie on the line from start to end at their offset
      for (int i = 1; i < last; i++) {
         float dx = end.x - start.x;
         double dy = end.y - start.y;
         double dxd = dx;
         // Moving offset times the start-to-end length along the line's angle is the same as
         // interpolating. For example, start (0,0), end (1,0) and offset 0.5 give (0.5,0) before
         // pixel scaling.
         float angle = (float) Math.atan2(dy, dxd);
         float distance = (float) Math.hypot(dxd, dy);
         float along = this.offsets[i] * distance;
         double angleD = angle;
         float offsetX = (float) Math.cos(angleD) * along;
         float offsetY = (float) Math.sin(angleD) * along;
         float pointX = start.x + offsetX;
         float pointY = start.y + offsetY;
         pixels[i * 2] = pointX * min + rectF.left;
         pixels[i * 2 + 1] = pointY * min + rectF.top;
      }

      return pixels;
   }

   /**
    * Copies raw colour ints by index up to this model's length, keeping its own stop count so
    * offsets stay matched.
    */
   public final void copyColorsFrom(GradientModel gradientModel) {
      int index = 0;
      int[] source = gradientModel.colors;

      for (int color : source) {
         if (index < this.colors.length) {
            this.colors[index] = color;
         }
         index++;
      }

      this.updateShader();
   }

   /**
    * Expects type:start:end:offsets:colours, where the last two are JSON arrays; offsets and
    * colours are replaced wholesale, so their lengths follow the text. Fields are set in order, so
    * input that fails partway leaves the earlier fields already changed. Parse and JSON errors are
    * rethrown unchecked.
    */
   public final void parseString(String string) {
      try {
         List parts = StringsKt.split(string, new String[]{":"}, false, 0);
         this.type = Integer.parseInt((String) parts.get(0));
         this.startPoint.set(AppUtilsKt.parsePoint((String) parts.get(1)));
         this.endPoint.set(AppUtilsKt.parsePoint((String) parts.get(2)));
         JSONArray offsetArray = new JSONArray((String) parts.get(3));
         int offsetCount = offsetArray.length();
         float[] parsedOffsets = new float[offsetCount];

         for (int i = 0; i < offsetCount; ++i) {
            parsedOffsets[i] = Float.parseFloat(offsetArray.getString(i));
         }

         this.offsets = parsedOffsets;
         JSONArray colorArray = new JSONArray((String) parts.get(4));
         int colorCount = colorArray.length();
         int[] parsedColors = new int[colorCount];

         for (int i = 0; i < colorCount; ++i) {
            parsedColors[i] = Integer.parseInt(colorArray.getString(i));
         }

         this.colors = parsedColors;
         this.updateShader();
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   public final void updateShader() {
      // The old shader is detached from the shared matrix before the field points to a new shader.
      Shader current = this.shader;
      if (current != null) {
         current.setLocalMatrix((Matrix) null);
      }

      switch (this.type) {
         case 1:
            this.shader = new LinearGradient(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.colors, this.offsets, Shader.TileMode.CLAMP);
            break;
         case 3:
            // A sweep gradient uses only the start point as its centre; the end point has no
            // effect.
            this.shader = new SweepGradient(this.startPoint.x, this.startPoint.y, this.colors, this.offsets);
            break;
         default:
            // The radius is the start-to-end distance; the defaults (0.5,0.5) to (1,0.5) give 0.5.
            float radius = (float) Math.hypot((double) (this.endPoint.x - this.startPoint.x), (double) (this.endPoint.y - this.startPoint.y));
            // RadialGradient needs a positive radius
            if (radius <= 0.0F) {
               radius = 0.0001F;
            }

            this.shader = new RadialGradient(this.startPoint.x, this.startPoint.y, radius, this.colors, this.offsets, Shader.TileMode.CLAMP);
      }

      // The new shader starts with an identity matrix, drawing in raw unit coordinates until
      // applyTransform runs again.
      this.matrix.reset();
      this.shader.setLocalMatrix(this.matrix);
   }

   /**
    * Scales unit space by the rectF2 size times the shorter side of rectF, moves it to rectF2's
    * corner plus rectF's corner, then rotates by the negated angle in degrees about rectF3's
    * centre in pixels. Example: rectF 200x100 gives 100, so with rectF2 at (0,0,1,1) the unit
    * square becomes 100x100 pixels at rectF's top left.
    */
   public final void applyTransform(RectF rectF, RectF rectF2, RectF rectF3, float f7) {
      this.matrix.reset();
      float min = Math.min(rectF.width(), rectF.height());
      this.matrix.setScale(rectF2.width() * min, rectF2.height() * min);
      this.matrix.postTranslate(rectF2.left * min + rectF.left, rectF2.top * min + rectF.top);
      float pivotX = rectF3.centerX() * min + rectF.left;
      float pivotY = rectF3.centerY() * min + rectF.top;
      this.matrix.postRotate(-AppUtilsKt.radiansToDegrees(f7), pivotX, pivotY);
      Shader current = this.shader;
      if (current != null) {
         current.setLocalMatrix(this.matrix);
      }

   }

   @Override
   public final String toString() {
      // Produces the form parseString reads: type, the two points from pointToString, then offsets
      // and colours as JSON array text, joined by colons.
      try {
         int ownType = this.type;
         String start = AppUtilsKt.pointToString(this.startPoint);
         String end = AppUtilsKt.pointToString(this.endPoint);
         JSONArray offsetArray = new JSONArray();
         for (float offset : this.offsets) {
            offsetArray.put(offset);
         }

         String offsetText = offsetArray.toString();
         JSONArray colorArray = new JSONArray();
         for (int color : this.colors) {
            colorArray.put(color);
         }

         String colorText = colorArray.toString();
         return new StringBuilder().append(ownType).append(":").append(start).append(":").append(end).append(":")
               .append(offsetText).append(":").append(colorText).toString();
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows checked JSON exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
