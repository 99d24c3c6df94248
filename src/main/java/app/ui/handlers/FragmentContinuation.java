/*
 * Continuation frame for MainFragment.awaitResult. It keeps two IntRef slots, a result and a
 * label; each resume stores the value in result, sets the label's top bit and calls awaitResult
 * again with this same frame.
 */
package app.ui.handlers;

import com.pellania.addtexttophoto.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class FragmentContinuation extends ContinuationImpl {
    public Ref.IntRef L$0;
    public Ref.IntRef L$1;
    public Object result;
    public int label;
    public final MainFragment this$0;

    public FragmentContinuation(MainFragment mainFragment, Continuation continuation) {
        super(continuation);
        this.this$0 = mainFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return MainFragment.awaitResult(this.this$0, this);
    }
}
