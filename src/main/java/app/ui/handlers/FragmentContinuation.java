package app.ui.handlers;

import com.pellania.addtexttophoto.fragments.MainFragment;

import app.coroutine.core.SuspendContinuation;
import app.coroutine.impl.SuspendFrame;
import app.refs.PathCounter;

/**
 * Holds the state that MainFragment.awaitResult keeps between suspensions.
 */
public final class FragmentContinuation extends SuspendFrame {
    public PathCounter L$0;
    public PathCounter L$1;
    public Object result;
    public int label;
    public final MainFragment this$0;

    public FragmentContinuation(MainFragment mainFragment, SuspendContinuation continuation) {
        super(continuation);
        this.this$0 = mainFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label and leaves the lower bits intact, then re-enters awaitResult
        // with this frame.
        this.label |= 0x80000000;
        return MainFragment.awaitResult(this.this$0, this);
    }
}
