/*
 * Coroutine body that renders the editor into a bitmap of the given size and saves it to the
 * gallery. It then stores the result's URI and file name as string preferences. The format code
 * maps 0 to PNG, 1 to JPEG and anything else to WebP. An OutOfMemoryError sets the failure flag
 * shared with the caller, while other exceptions propagate. create copies every captured argument
 * into a new instance for each run.
 */
package app.ui.handlers;

import app.images.data.AppUtilsKt;
import app.images.data.ImageHelper;
import runtime.Preconditions;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.Unit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public final class SaveBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $compressFormat;
    public final Ref.BooleanRef $failed;
    public final String $fileName;
    public final int $height;
    public final MainFragment $this_saveBitmap;
    public final int $width;

    public SaveBitmapJob(int i2, MainFragment mainFragment, String str, Ref.BooleanRef flagRef, int i3, int i4, Continuation continuation) {
        super(2, continuation);
        this.$compressFormat = i2;
        this.$this_saveBitmap = mainFragment;
        this.$fileName = str;
        this.$failed = flagRef;
        this.$width = i3;
        this.$height = i4;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SaveBitmapJob saveBitmapJob = new SaveBitmapJob(this.$compressFormat, this.$this_saveBitmap, this.$fileName, this.$failed, this.$width, this.$height, continuation);
        return saveBitmapJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveBitmapJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Uri fileToGallery;
        ResultKt.throwOnFailure(obj);
        try {
            int i2 = this.$compressFormat;
            // For example, a format code of 2, or any other unexpected value, falls through to
            // "webp".
            String str = i2 == 0 ? "png" : i2 == 1 ? "jpg" : "webp";
            // The JPEG test ignores case. Its result is passed to renderBitmap as the third
            // argument.
            boolean zH = StringsKt.equals(str, "jpg", true);
            MainFragment mainFragment = this.$this_saveBitmap;
            Bitmap bitmapRenderBitmap;
            // Rendering is done under the activity's shared lock, so it cannot run at the same
            // time as other code that locks on it.
            synchronized (MainActivity.lock) {
                bitmapRenderBitmap = ((MainActivity) mainFragment.requireActivity()).renderBitmap(this.$width, this.$height, zH);
            }
            if (Build.VERSION.SDK_INT <= 28) {
                // Older versions write the image file into the pictures folder directly
                File picturesDir = ImageHelper.getPicturesDir((MainActivity) this.$this_saveBitmap.requireActivity());
                String absolutePath = picturesDir.getAbsolutePath();
                Preconditions.checkNotNullExpressionValue("getAbsolutePath(...)", absolutePath);
                // The unique name is worked out with the extension, for example ".png", and then
                // the extension is appended again to build the actual file.
                String strG = ImageHelper.uniqueFileName(absolutePath, this.$fileName, "." + str);
                File file2 = new File(picturesDir, strG + "." + str);
                fileToGallery = ((MainActivity) this.$this_saveBitmap.requireActivity()).saveFileToGallery(file2, this.$fileName, bitmapRenderBitmap, true);
                // On this path the bitmap is recycled as soon as the gallery call returns.
                bitmapRenderBitmap.recycle();
                // If the gallery call gives no URI, the plain file URI is used, so this path
                // always yields a non-null URI.
                if (fileToGallery == null) {
                    fileToGallery = Uri.fromFile(file2);
                }
            } else {
                // Newer systems save the bitmap directly through the activity, and that call may
                // return null.
                fileToGallery = ((MainActivity) this.$this_saveBitmap.requireActivity()).saveBitmapToGallery(bitmapRenderBitmap, str, this.$fileName);
            }
            // A null URI is stored as a null preference value, not as an empty string.
            AppUtilsKt.setStringPref((MainActivity) this.$this_saveBitmap.requireActivity(), "lcdu", fileToGallery != null ? fileToGallery.toString() : null);
            AppUtilsKt.setStringPref((MainActivity) this.$this_saveBitmap.requireActivity(), "lcit", this.$fileName);
        } catch (OutOfMemoryError unused) {
            this.$failed.element = true;
        }
        return Unit.INSTANCE;
    }
}
