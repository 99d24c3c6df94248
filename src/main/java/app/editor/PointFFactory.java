/*
 * Supplies fresh PointF instances for the lazy scratch points in GradientModel. Both shared
 * factories and every branch of invoke return a new point at (0,0), so type only tells the two
 * instances apart.
 */
package app.editor;

import android.graphics.PointF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PointFFactory extends Lambda implements Function0 {
   public static final PointFFactory ZERO_FACTORY = new PointFFactory(0);
   public static final PointFFactory ONE_FACTORY = new PointFFactory(1);
   public final int type;

   public PointFFactory(int type) {
      super(0);
      this.type = type;
   }

   @Override
   public final Object invoke() {
      int kind = this.type;
      switch (kind) {
         case 0:
            return kind != 0 ? new PointF() : new PointF();
         default:
            return kind != 0 ? new PointF() : new PointF();
      }
   }
}
