/*
 * Holds the suspended state of EditorViewModel.initInBackground. invokeSuspend stores the resumed
 * value, sets the sign bit of coroutineState, and calls initInBackground again with this object,
 * which goes on from the saved state.
 */
package app.images.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class EditorContinuation extends ContinuationImpl {
    public final EditorViewModel owner;
    public int coroutineState;
    public Ref.ObjectRef result;
    public Object input;

    public EditorContinuation(EditorViewModel editorViewModel, Continuation continuation) {
        super(continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.coroutineState |= Integer.MIN_VALUE;
        return EditorViewModel.initInBackground(this.owner, null, this);
    }
}
