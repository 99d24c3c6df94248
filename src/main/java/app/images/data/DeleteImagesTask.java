/*
 * Coroutine body that deletes a batch of media items and reports how many were removed through the
 * shared IntRef. Items with a MediaStore id are gathered and deleted by one content-resolver call
 * on the external images collection. Items without an id are deleted as files by their path.
 * invoke builds a fresh copy through create, runs its invokeSuspend directly and returns Unit.
 */
package app.images.data;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pellania.addtexttophoto.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DeleteImagesTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.internal.Ref.IntRef result;
    public final MainActivity activity;
    public final ArrayList<MediaItem> images;

    public DeleteImagesTask(kotlin.jvm.internal.Ref.IntRef pathCounter, MainActivity mainActivity, ArrayList<MediaItem> arrayList, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = pathCounter;
        this.activity = mainActivity;
        this.images = arrayList;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        MainActivity mainActivity = this.activity;
        ArrayList<MediaItem> arrayList = this.images;
        return new DeleteImagesTask(result, mainActivity, arrayList, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        DeleteImagesTask task = (DeleteImagesTask) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Context applicationContext = this.activity.getApplicationContext();
        E2.a_2.g("getApplicationContext(...)", applicationContext);
        List<MediaItem> elements = this.images;
        E2.a_2.h("images", elements);
        ArrayList ids = new ArrayList(elements.size());
        // Walks the list from the last index down to 0. An empty list gives -1, which skips the
        // loop and leaves ids empty.
        int i2 = elements.size() - 1;
        int pathDeleted = 0;
        if (i2 >= 0) {
            while (true) {
                int next = i2 - 1;
                MediaItem mediaItem = elements.get(i2);
                long mediatoreId = mediaItem.mediaId;
                // items without a MediaStore id are plain files and get deleted directly
                if (mediatoreId != -1) {
                    ids.add(String.valueOf(mediatoreId));
                } else if (new File(mediaItem.path).delete()) {
                    pathDeleted++;
                }
                if (next < 0) {
                    break;
                }
                i2 = next;
            }

        }
        Object[] result = ids.toArray(new String[ids.size()]);
        E2.a_2.g("toArray(...)", result);
        String[] selectionArgs = (String[]) result;
        // Builds one placeholder per collected id, so three ids give "_id in (?,?,?)". The ids are
        // then bound as selectionArgs in the same order.
        String format = String.format("_id in (%s)", Arrays.copyOf(new Object[]{TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?"))}, 1));
        Uri mediaImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int resolverDelete = applicationContext.getContentResolver().delete(mediaImagesUri, format, selectionArgs);
        // The total is successful file deletes plus the row count the resolver reports. For
        // example, two MediaStore items whose rows are both deleted and one file deleted by path
        // give 3.
        this.result.element = pathDeleted + resolverDelete;
        return kotlin.Unit.INSTANCE;
    }
}
