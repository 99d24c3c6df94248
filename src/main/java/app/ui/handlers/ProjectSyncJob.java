package app.ui.handlers;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;
import continuations.Continuation;
import coroutines.ContinuationImpl;
import functions.ColorChangeListener;
import app.coroutine.CoroutineUtils;
import scopes.CoroutineScope;
import units.UnitValue;

/**
 * Coroutine whose only work is calling handleDeepLink on the fragment's MainActivity. create
 * builds a fresh job with the same fragment for each new continuation.
 */
public final class ProjectSyncJob extends ContinuationImpl implements ColorChangeListener {
    public final MainFragment this$0;

    public ProjectSyncJob(MainFragment mainFragment, Continuation continuation) {
        super(continuation);
        this.this$0 = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectSyncJob(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProjectSyncJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown before any work is done.
        CoroutineUtils.throwOnFailure(obj);
        ((MainActivity) this.this$0.Q()).handleDeepLink();
        return UnitValue.INSTANCE;
    }
}
