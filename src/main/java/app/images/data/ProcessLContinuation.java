/*
 * Holds the saved state of a suspended ImageHelper.decodeFileAsync call in label, request and
 * result. On resume it stores the result and sets the sign bit of label to mark a resumption. It
 * then re-enters decodeFileAsync with itself and null arguments.
 */
package app.images.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.coroutines.Continuation;

public final class ProcessLContinuation extends ContinuationImpl {
    public int label;
    public ObjectRef request;
    public Object result;
    public final ImageHelper processor;

    public ProcessLContinuation(ImageHelper imageHelper, Continuation continuation) {
        super(continuation);
        this.processor = imageHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.processor.decodeFileAsync(null, null, this);
    }
}
