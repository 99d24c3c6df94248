/*
 * Takes a picked uri through two steps, resolving it to a file path and then decoding that file,
 * and publishes the outcome on photoState. Each step leaves its result in a Ref holder; a missing
 * path skips decoding, and a missing photo is posted as ERROR.
 */
package viewmodel;

import android.net.Uri;

import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;
import app.images.data.LoadBitmapCoroutine;
import app.images.data.ResolveUriPathCoroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that makes a readable file of the picked uri, decodes it within the editor's
 * maximum size and posts the CachedPhoto to photoState (ERROR when either step fails).
 */
public final class ProcessImageTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImagePickerViewModel viewModel;
    public final Uri uri;

    public ProcessImageTask(ImagePickerViewModel viewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies viewModel and uri into the new instance, so every run works on the same pick.
        return new ProcessImageTask(this.viewModel, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProcessImageTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Holder that ResolveUriPathCoroutine fills with the path; it stays null when no path is
        // resolved.
        Ref.ObjectRef<String> path = new Ref.ObjectRef<>();
        // The helper is called directly through invokeSuspend instead of being awaited, and its
        // return value is ignored; only the holder is read afterwards.
        new ResolveUriPathCoroutine(path, viewModel.getApplication(), uri, null).invokeSuspend(Unit.INSTANCE);
        Ref.ObjectRef<CachedPhoto> photo = new Ref.ObjectRef<>();
        // Decoding is skipped when no path was resolved, which leaves photo.element null and leads
        // to ERROR below.
        if (path.element != null) {
            new LoadBitmapCoroutine(path.element, EditorViewModel.maxBitmapSize, photo, null).invokeSuspend(Unit.INSTANCE);
        }
        // A successful decode is wrapped in LoadSuccess, so observers receive the CachedPhoto
        // through its data field.
        viewModel.photoState.postValue(photo.element != null ? new LoadSuccess(photo.element) : LoadState.ERROR);
        return Unit.INSTANCE;
    }
}
