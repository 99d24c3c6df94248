package app.images.data;

import android.graphics.Bitmap;

import com.pellania.addtexttophoto.MainActivity;

import app.continuations.ContinuationImpl;
import app.coroutine.CoroutineUtils;
import app.functions.ColorChangeListener;
import app.scope.CoroutineScope;
import app.suspend.Continuation;
import app.values.UnitValue;

/**
 * Coroutine body that saves the editor session while holding MainActivity.lock.
 */
public final class LockedRefreshCoroutine extends ContinuationImpl implements ColorChangeListener {
    public final EditorViewModel target;

    public LockedRefreshCoroutine(EditorViewModel editorViewModel, Continuation continuation) {
        super(continuation);
        this.target = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LockedRefreshCoroutine(this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once. The
        // caller always gets Unit back.
        LockedRefreshCoroutine lockedRefreshCoroutine = (LockedRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        UnitValue unitValue = UnitValue.INSTANCE;
        lockedRefreshCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        Bitmap bitmap = MainActivity.lastPreviewBitmap;
        EditorViewModel editorViewModel = this.target;
        // Holding MainActivity.lock keeps saveSession from interleaving with other code that
        // synchronizes on the same lock.
        synchronized (MainActivity.lock) {
            editorViewModel.saveSession();
        }
        return UnitValue.INSTANCE;
    }
}
