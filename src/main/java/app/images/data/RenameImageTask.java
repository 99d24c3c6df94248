/*
 * Coroutine body that renames one media item and writes the outcome into the shared IntRef. Items
 * without a MediaStore id are renamed on disk, keeping their old extension and updating item.path
 * on success. Items with an id get a new display name through the content resolver. The IntRef
 * ends as 1 or 0 in the file case; otherwise it holds the resolver's updated-row count, or 0 when
 * the update throws. invoke creates a fresh copy, runs invokeSuspend directly and returns Unit.
 */
package app.images.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.pellania.addtexttophoto.MainActivity;

import java.io.File;

public final class RenameImageTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MediaItem item;
    public final String name;
    public final kotlin.jvm.internal.Ref.IntRef result;
    public final MainActivity activity;

    public RenameImageTask(MediaItem mediaItem, String str, kotlin.jvm.internal.Ref.IntRef pathCounter, MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.item = mediaItem;
        this.name = str;
        this.result = pathCounter;
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        kotlin.jvm.internal.Ref.IntRef pathCounter = this.result;
        MainActivity mainActivity = this.activity;
        return new RenameImageTask(item, name, pathCounter, mainActivity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        RenameImageTask task = (RenameImageTask) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        String extension = ImageHelper.getExtension(this.item.path);
        long mediaId = this.item.mediaId;
        int returnVal = 1;
        // files without a MediaStore id are renamed on disk
        if (mediaId == -1) {
            String filePath = this.item.path;
            File file = new File(filePath);
            File parent = file.getParentFile();
            E2.a_2.h("nameWithExt", this.name);
            // Drops everything from the last dot of the new name and appends the file's current
            // extension. If getExtension gives "jpg", then "trip.png" and "trip" both become
            // "trip.jpg".
            int dotIndex = this.name.lastIndexOf(".");
            String substring = this.name.substring(0, dotIndex == -1 ? this.name.length() : dotIndex);
            E2.a_2.g("substring(...)", substring);
            String sb = substring + "." + extension;
            File newFile = new File(parent, sb);
            // item.path changes only when renameTo reports success, so after a failed rename the
            // item still points at the old file.
            if (file.renameTo(newFile)) {
                this.result.element = 1;
                String absolutePath = newFile.getAbsolutePath();
                E2.a_2.g("getAbsolutePath(...)", absolutePath);
                this.item.path = absolutePath;
            }
            else {
                this.result.element = 0;
            }
            return kotlin.Unit.INSTANCE;
        }
        // On API 28 and lower returnVal becomes 0, so the name is stored as given. On newer
        // versions the extension is appended unless the name already ends with it: "photo" becomes
        // "photo.jpg" and "photo.jpg" stays.
        if (Build.VERSION.SDK_INT <= 28) {
            returnVal = 0;
        }
        String displayName = this.name;
        if (returnVal != 0 && !this.name.endsWith("." + extension)) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.name);
            builder.append(".");
            builder.append(extension);
            displayName = builder.toString();
        }
        long id = this.item.mediaId;
        Context context = this.activity;
        E2.a_2.h("context", context);
        ContentValues values = new ContentValues();
        // Only the single value under displayNameKey is written, on the row addressed by appending
        // the id to the external images collection URI.
        values.put(MainActivity.displayNameKey, displayName);
        Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        E2.a_2.g("withAppendedId(...)", withAppendedId);
        int updated = 0;
        try {
            // Any exception from the update is swallowed and leaves updated at 0, so the caller
            // sees the same result as when no row changed.
            updated = context.getContentResolver().update(withAppendedId, values, null, null);
        } catch (Exception ignored) { }
        this.result.element = updated;
        return kotlin.Unit.INSTANCE;
    }
}
