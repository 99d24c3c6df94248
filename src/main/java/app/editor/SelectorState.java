/*
 * Value object holding a selection's initial rectangle, current rectangle and rotation, with
 * equality, hashing and text over all three.
 */
package app.editor;

import android.graphics.RectF;

import java.util.Objects;

public final class SelectorState {
   /**
    * The rectangles are held by reference, so mutating them later changes equality and the hash.
    */
   public final RectF iniRectF;
   public final RectF currRectF;
   public float rotation;

   public SelectorState(float rotation, RectF iniRectF, RectF currRectF) {
      this.iniRectF = iniRectF;
      this.currRectF = currRectF;
      this.rotation = rotation;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SelectorState)) {
         return false;
      } else {
         SelectorState state = (SelectorState) other;
         if (!Objects.equals(this.iniRectF, state.iniRectF)) {
            return false;
         } else if (!Objects.equals(this.currRectF, state.currRectF)) {
            return false;
         } else {
            // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==.
            return Float.compare(this.rotation, state.rotation) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the three parts as ((ini * 31) + curr) * 31 + rotation bits.
      return (
            Float.floatToIntBits(this.rotation) + (
            this.iniRectF.hashCode() * 31 + this.currRectF.hashCode()) * 31
         );
   }

   @Override
   public final String toString() {
      return "Selector(iniRectF=" + this.iniRectF + ", currRectF=" + this.currRectF + ", rotation=" + this.rotation + ")";
   }
}
