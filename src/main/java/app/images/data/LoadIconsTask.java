/*
 * Coroutine body that turns four drawable resources into bitmaps and stores them in static fields
 * of MainActivity. Each drawable is fetched through ImageHelper.getDrawableCompat with the
 * activity's Resources, and all four are fetched before any field is written. Because the results
 * are static, they outlive the activity instance that loaded them and are replaced on each run.
 * invoke creates a fresh copy, runs invokeSuspend directly and returns Unit.
 */
package app.images.data;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

public final class LoadIconsTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;

    public LoadIconsTask(MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new LoadIconsTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        LoadIconsTask task = (LoadIconsTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Resources resources = this.activity.getResources();
        E2.a_2.g("getResources(...)", resources);
        Drawable redoToDraw = ImageHelper.getDrawableCompat(R.drawable.redo, resources);
        Resources resources2 = this.activity.getResources();
        E2.a_2.g("getResources(...)", resources2);
        Drawable undoLogoDrawable = ImageHelper.getDrawableCompat(R.drawable.undo, resources2);
        Resources resources3 = this.activity.getResources();
        E2.a_2.g("getResources(...)", resources3);
        Drawable glueToHand = ImageHelper.getDrawableCompat(R.drawable.glue, resources3);
        Resources resources4 = this.activity.getResources();
        E2.a_2.g("getResources(...)", resources4);
        Drawable thumbUpDrawable = ImageHelper.getDrawableCompat(R.drawable.thumb_up, resources4);
        // The pairing of drawable to field is fixed here: redo goes to lastPreviewBitmap, undo to
        // lastBitmap, glue to cachedBitmap and thumb_up to tempBitmap. Code reading these statics
        // must expect that mapping.
        MainActivity.lastPreviewBitmap = ImageHelper.drawableToBitmap(redoToDraw);
        MainActivity.lastBitmap = ImageHelper.drawableToBitmap(undoLogoDrawable);
        MainActivity.cachedBitmap = ImageHelper.drawableToBitmap(glueToHand);
        MainActivity.tempBitmap = ImageHelper.drawableToBitmap(thumbUpDrawable);
        return kotlin.Unit.INSTANCE;
    }
}
