/*
 * Takes a shape list, a rect's four edges and a flag, and stores the rect's side ratios in two
 * shared float boxes. When the flag is set, it also sends a layer group from
 * MainActivity.collectLayerGroup through layoutUpdater. Every call ends by handing the list and
 * the rect to onDone.
 */
package app.images.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pellania.addtexttophoto.MainActivity;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

/**
 * Records the width/height ratio of the given rect, optionally repositions
 * the shapes, then forwards the list and rect to the next callback.
 */
public final class AspectRatioUpdater extends Lambda implements Function6 {
    /**
     * Ref boxes, so the new ratios are visible to anything holding the same references.
     */
    public final Ref.FloatRef widthRatio;
    public final Ref.FloatRef heightRatio;
    public final MainActivity activity;
    public final Function3 layoutUpdater;
    public final Function2 onDone;

    public AspectRatioUpdater(Ref.FloatRef widthRatio, Ref.FloatRef heightRatio, MainActivity activity, DispatchFunction layoutUpdater, ActionFunction onDone) {
        super(6);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.activity = activity;
        this.layoutUpdater = layoutUpdater;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        List list = (List) obj;
        float fFloatValue = ((Number) obj2).floatValue();
        float fFloatValue2 = ((Number) obj3).floatValue();
        float fFloatValue3 = ((Number) obj4).floatValue();
        float fFloatValue4 = ((Number) obj5).floatValue();
        boolean zBooleanValue = ((Boolean) obj6).booleanValue();
        RectF rectF = new RectF(fFloatValue, fFloatValue2, fFloatValue3, fFloatValue4);
        // Ratios are relative to the shorter side, so a 300 by 200 rect gives 1.5 and 1.0. A zero
        // side makes the divisor 0, which gives infinite or NaN ratios rather than an exception.
        float fMin = Math.min(rectF.width(), rectF.height());
        float fWidth = rectF.width() / fMin;
        this.widthRatio.element = fWidth;
        float fHeight = rectF.height() / fMin;
        this.heightRatio.element = fHeight;
        if (zBooleanValue) {
            Bitmap bitmap = MainActivity.lastPreviewBitmap;
            activity.getClass();
            Pair stylePairCollectLayerGroup = MainActivity.collectLayerGroup(list, 0);
            Object second = stylePairCollectLayerGroup.getSecond();
            // Runs before onDone, with the pair's first and second values and the new rect as its
            // three arguments.
            layoutUpdater.invoke(stylePairCollectLayerGroup.getFirst(), second, rectF);
        }
        onDone.invoke(list, rectF);
        return kotlin.Unit.INSTANCE;
    }
}
