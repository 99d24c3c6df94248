/*
 * Coroutine body that asks the fragment's host activity to handle a pending deep link. create
 * builds a fresh instance bound to the same fragment for each run, and invoke creates it and
 * starts it at once.
 */
package app.ui.handlers;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class ProjectSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainFragment this$0;

    public ProjectSyncJob(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.this$0 = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectSyncJob(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProjectSyncJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, that exception is rethrown here before the
        // activity is touched.
        ResultKt.throwOnFailure(obj);
        ((MainActivity) this.this$0.requireActivity()).handleDeepLink();
        return Unit.INSTANCE;
    }
}
