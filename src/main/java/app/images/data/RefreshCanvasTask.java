/*
 * Coroutine body that saves the editor session while holding MainActivity.lock, with adsPaused set
 * to true for the whole save. Holding the lock keeps this save from overlapping any other code
 * that synchronizes on the same object. invoke creates a fresh copy, runs invokeSuspend directly
 * and returns Unit.
 */
package app.images.data;

import com.pellania.addtexttophoto.MainActivity;

public final class RefreshCanvasTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;

    public RefreshCanvasTask(MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new RefreshCanvasTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        RefreshCanvasTask task = (RefreshCanvasTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // If saveSession throws, the exception is printed and adsPaused is still reset, because the
        // reset is in the finally block.
        try {
            // adsPaused is raised before the lock is requested, so it is already true while this
            // thread waits for the lock.
            this.activity.adsPaused = true;
            synchronized (MainActivity.lock) {
                this.activity.getViewModel().saveSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.activity.adsPaused = false;
        }
        return kotlin.Unit.INSTANCE;
    }
}
