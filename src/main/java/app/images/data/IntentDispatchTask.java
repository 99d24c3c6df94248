/*
 * Coroutine body that hands an Intent to whichever fragment the activity currently shows. create
 * copies activity and intent into a new instance bound to the given continuation. invoke runs that
 * copy's invokeSuspend at once and returns Unit. invokeSuspend first rethrows a failed result,
 * then forwards the intent to currentFragment.onIntentReceived; when no fragment is set, the
 * intent is dropped.
 */
package app.images.data;

import android.content.Intent;

import com.pellania.addtexttophoto.MainActivity;

import app.ui.handlers.BaseFragment;

public final class IntentDispatchTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Intent intent;

    public IntentDispatchTask(MainActivity mainActivity, Intent intent, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new IntentDispatchTask(activity, intent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        IntentDispatchTask task = (IntentDispatchTask) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            baseFragment.onIntentReceived(this.intent);
        }
        return kotlin.Unit.INSTANCE;
    }
}
