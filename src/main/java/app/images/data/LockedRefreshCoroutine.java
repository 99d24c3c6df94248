/*
 * Saves the editor session through EditorViewModel.saveSession while holding MainActivity.lock.
 * invoke creates a fresh instance and runs the body straight away, so the calling thread is the
 * one that blocks on the lock.
 */
package app.images.data;

import android.graphics.Bitmap;

import com.pellania.addtexttophoto.MainActivity;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class LockedRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorViewModel target;

    public LockedRefreshCoroutine(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.target = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LockedRefreshCoroutine(this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LockedRefreshCoroutine lockedRefreshCoroutine = (LockedRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        lockedRefreshCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Bitmap bitmap = MainActivity.lastPreviewBitmap;
        EditorViewModel editorViewModel = this.target;
        // Any other code that synchronizes on MainActivity.lock waits until the save returns, and
        // this save waits for that code, so saves never overlap work guarded by the same lock.
        synchronized (MainActivity.lock) {
            editorViewModel.saveSession();
        }
        return Unit.INSTANCE;
    }
}
