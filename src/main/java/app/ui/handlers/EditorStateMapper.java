/*
 * A Kotlin one-argument function with two variants chosen by kind. toSnapshot (kind 0) turns a
 * shape into a TextStyleAction. applyUpdate, and any other kind, writes the shape's saved colors
 * and saved gradient colors back into its live fields and returns Unit.
 */
package app.ui.handlers;

import app.editor.GradientModel;
import app.edit.TextStyleAction;
import app.shape.Shape;

public final class EditorStateMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  public static final EditorStateMapper toSnapshot = new EditorStateMapper(0);
  public static final EditorStateMapper applyUpdate = new EditorStateMapper(1);
  public final int kind;

  public EditorStateMapper(int kind) {
    super(1);
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (kind) {
      case 0:
        Shape shape = (Shape) obj;
        E2.a_2.h("it", shape);
        // The action mixes saved fields such as savedFillColor and savedAlpha with current ones
        // such as shadowColor, pivotOffset, the blur passes and the shadow offsets.
        return new TextStyleAction(shape, shape.savedFillColor, shape.savedAlpha, shape.pivotOffset, shape.shadowBlurScale, shape.strokeScale, shape.shadowColor, shape.blurPasses, shape.shadowRadius, shape.shadowDx, shape.shadowDy);
      default:
        // Restores the colors saved on the shape
        Shape shape2 = (Shape) obj;
        E2.a_2.h("it", shape2);
        shape2.fillColor = shape2.savedFillColor;
        shape2.strokeColor = shape2.savedStrokeColor;
        shape2.shadowColor = shape2.savedShadowColor;
        GradientModel fillStyle = shape2.fillStyle;
        // A live gradient takes its colors from the saved one through copyColorsFrom. A shape with
        // no live gradient skips this step, so its saved gradient is not touched.
        if (fillStyle != null) {
          GradientModel gradientModel2 = shape2.savedFillStyle;
          E2.a_2.e(gradientModel2);
          fillStyle.copyColorsFrom(gradientModel2);
        }
        GradientModel strokeStyle = shape2.strokeStyle;
        if (strokeStyle != null) {
          GradientModel gradientModel3 = shape2.savedStrokeStyle;
          E2.a_2.e(gradientModel3);
          strokeStyle.copyColorsFrom(gradientModel3);
        }
        return kotlin.Unit.INSTANCE;
    }
  }
}
