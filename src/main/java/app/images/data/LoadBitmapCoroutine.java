/*
 * Loads a downsampled, rotation-corrected bitmap from a path and leaves it, with its path and MIME
 * type, in a shared result box. invoke creates a fresh instance and runs the body straight
 * through.
 */
package app.images.data;

import android.graphics.Bitmap;
import android.graphics.Point;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;
import runtime.Preconditions;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class LoadBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;
    public final Point point;
    /**
     * Ref box shared with the caller; its element ends up as a CachedPhoto or null.
     */
    public final ObjectRef result;

    public LoadBitmapCoroutine(String str, Point point, ObjectRef objectRef, Continuation continuation) {
        super(2, continuation);
        this.path = str;
        this.point = point;
        this.result = objectRef;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadBitmapCoroutine(this.path, this.point, this.result, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadBitmapCoroutine loadBitmapCoroutine = (LoadBitmapCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        loadBitmapCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String strStripFilePrefix = ImageHelper.stripFilePrefix(this.path);
        BasicImageInfo imageSize = ImageHelper.getImageSize(strStripFilePrefix);
        // The sample size is derived from the stored width and height against point before
        // decoding. The path used has its file prefix removed.
        Bitmap bitmapDecodeSampledRotated = ImageHelper.decodeSampledRotated(ImageHelper.calculateInSampleSize(imageSize.width, imageSize.height, this.point), strStripFilePrefix);
        CachedPhoto cachedPhoto = null;
        // A failed decode leaves the result null; a decoded bitmap with no MIME type makes
        // checkNotNull throw.
        if (bitmapDecodeSampledRotated != null) {
            String str = imageSize.mimeType;
            Preconditions.checkNotNull(str);
            cachedPhoto = new CachedPhoto(bitmapDecodeSampledRotated, strStripFilePrefix, str);
        }
        this.result.element = cachedPhoto;
        return Unit.INSTANCE;
    }
}
