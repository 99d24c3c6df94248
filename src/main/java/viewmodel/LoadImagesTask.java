/*
 * Runs as a coroutine body that queries MediaStore for images and publishes either the full list
 * or an error state on the view model's imagesState. create and invoke follow the SuspendLambda
 * pattern: each launch copies the lambda with a fresh continuation, then runs invokeSuspend, which
 * does all its work without suspending.
 */
package viewmodel;

import android.database.Cursor;
import android.provider.MediaStore;

import app.images.data.MediaItem;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that lists the device's images, newest first, and posts them to imagesState
 * (ERROR when the query fails).
 */
public final class LoadImagesTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImagePickerViewModel viewModel;

    public LoadImagesTask(ImagePickerViewModel viewModel, Continuation continuation) {
        // Arity 2 matches Function2's two arguments, the scope and the continuation.
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Gives each run its own instance, so concurrent runs never share a continuation.
        return new LoadImagesTask(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadImagesTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value this body was resumed with carries a failure.
        ResultKt.throwOnFailure(obj);
        ArrayList<MediaItem> items = new ArrayList<>();
        // Order matters: the cursor reads columns by index, with 0 the id, 1 the path and 2 the
        // display name.
        String[] projection = {"_id", "_data", "_display_name"};
        // The resolver may return null, which the loop condition handles; try-with-resources
        // closes a non-null cursor on every exit path.
        try (Cursor cursor = viewModel.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.mediaId = cursor.getLong(0);
                // Null columns become empty strings, so MediaItem fields are never null.
                item.path = cursor.isNull(1) ? "" : cursor.getString(1);
                item.displayName = cursor.isNull(2) ? "" : cursor.getString(2);
                items.add(item);
            }
        } catch (RuntimeException e) {
            // A failure partway discards the rows collected so far, so observers see either ERROR
            // or the complete list.
            viewModel.imagesState.postValue(LoadState.ERROR);
            return Unit.INSTANCE;
        }
        // postValue hands the value over to the main thread, so this may run on a background
        // dispatcher.
        viewModel.imagesState.postValue(new LoadSuccess(items));
        return Unit.INSTANCE;
    }
}
