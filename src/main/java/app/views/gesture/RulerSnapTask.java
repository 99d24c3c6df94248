/*
 * A zero-argument Kotlin function object whose invoke clears any fling and snap state before
 * setting the offset, so the ruler ends at the computed position.
 */
package app.views.gesture;

import com.pellania.addtexttophoto.views.RulerDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Moves the ruler straight to the given value and notifies the visible-value listener
public final class RulerSnapTask extends Lambda implements Function0 {

    public final float value;
    public final RulerDecimal ruler;

    public RulerSnapTask(float value, RulerDecimal ruler) {
        super(0);
        this.value = value;
        this.ruler = ruler;
    }

    @Override
    public Object invoke() {
        // The value is scaled, truncated and shifted by valueOffset before toScrollX: value 2.5,
        // scale 10 and valueOffset 5 give 25 - 5 = 20.
        float rawValue = value * ruler.scale;
        float stepped = value;

        ruler.scroller.forceFinished(true);
        ruler.snapPending = false;
        ruler.snapping = false;

        int rawTarget = (int) rawValue - ruler.valueOffset;
        int scaledTarget = ruler.toScrollX(rawTarget);
        ruler.scrollOffset = scaledTarget;

        Function2 callback = ruler.getOnVisibleValueChanged();
        // The listener receives the unscaled input value.
        if (callback != null) callback.invoke(ruler, stepped);

        ruler.invalidate();

        return Unit.INSTANCE;
    }
}
