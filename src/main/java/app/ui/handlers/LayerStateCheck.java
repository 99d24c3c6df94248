/*
 * Runs once per shape and records in a shared boolean holder whether that shape differs from a
 * captured baseline. In gradient mode it also restores the shape's current colour from its saved
 * fill colour, first. The holder is shared with the caller, and this code only ever sets it to
 * true, so after a pass it means "at least one shape changed".
 */
package app.ui.handlers;

import runtime.Preconditions;
import com.pellania.addtexttophoto.fragments.MainFragment;
import kotlin.jvm.functions.Function1;
import app.editor.GradientModel;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import app.shape.Shape;
import kotlin.Unit;

public final class LayerStateCheck extends Lambda implements Function1 {
    public final boolean $useGradient;
    public final MainFragment this$0;
    public final Ref.BooleanRef $state;
    public final int $savedBubblePathFillColor;

    public LayerStateCheck(boolean z2, MainFragment mainFragment, Ref.BooleanRef flagRef, int i2) {
        super(1);
        this.$useGradient = z2;
        this.this$0 = mainFragment;
        this.$state = flagRef;
        this.$savedBubblePathFillColor = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Shape shape = (Shape) obj;
        Preconditions.checkNotNullParameter("it", shape);

        if (this.$useGradient) {
            GradientModel bubbleBorderColorGradient;
            // In editor mode 10 the stroke is the target, and the stroke colour is reset from the
            // saved fill colour. In any other mode the fill is the target.
            if (this.this$0.getEditorState().isMode(10)) {
                bubbleBorderColorGradient = shape.strokeStyle;
                shape.strokeColor = shape.savedFillColor;
            } else {
                bubbleBorderColorGradient = shape.fillStyle;
                shape.fillColor = shape.savedFillColor;
            }
            if (bubbleBorderColorGradient != null) {
                // A null gradient never marks a change. A non-null one marks a change when it is
                // not equal to the saved fill style.
                if (!Preconditions.areEqual(bubbleBorderColorGradient, shape.savedFillStyle)) {
                    this.$state.element = true;
                }
            }
        } else {
            int fillColor = shape.savedFillColor;
            // Without a gradient, the comparison is against the fill colour captured when this
            // callback was created.
            if (this.$savedBubblePathFillColor != fillColor) {
                this.$state.element = true;
            }
        }
        return Unit.INSTANCE;
    }
}
