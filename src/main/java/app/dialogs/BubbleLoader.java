/*
 * Loads the bubble shape sets from the bundled asset paths/bubbles.txt as a coroutine body and
 * hands the finished list back through a shared ObjectRef. The asset text is split on "~" into one
 * segment per bubble. Each segment is turned into a list of Shape layers by the activity, styled,
 * adjusted shape by shape, and collected in file order. result.element is assigned only as the
 * last step of invokeSuspend, so a caller may read it only after the coroutine has finished.
 */
package app.dialogs;

import app.coroutine.CoroutineUtils;
import app.shape.Shape;

import com.pellania.addtexttophoto.MainActivity;

import kotlin.io.TextStreamsKt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.collections.CollectionsKt;

import checks.NullChecks;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.text.Charsets;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class BubbleLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holder supplied by the caller. It receives the ArrayList of layer lists only on success, so
     * it keeps its earlier value if loading throws.
     */
    public final ObjectRef result;
    public final MainActivity activity;
    public final ImagePickerDialog dialog;

    public BubbleLoader(ImagePickerDialog imagePickerDialog, ObjectRef objectRef, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.dialog = imagePickerDialog;
        this.result = objectRef;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance carrying the same dialog, holder and activity; only
        // the continuation changes.
        return new BubbleLoader(this.dialog, this.result, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body has no suspension points, so it runs to the end right here, its return value is
        // dropped, and Unit is returned.
        BubbleLoader bubbleLoader = (BubbleLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        bubbleLoader.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineUtils.throwOnFailure(result);
            // These getClass() calls only force an early NullPointerException if dialog or
            // activity is null.
            this.dialog.getClass();
            MainActivity activity = this.activity;
            activity.getClass();
            ArrayList arrayList = new ArrayList();
            InputStream open = activity.getAssets().open("paths/bubbles.txt");
            NullChecks.checkNotNullExpressionValue("open(...)", open);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, Charsets.UTF_8), 8192);
                try {
                    // Kotlin split with limit 0 keeps empty pieces. "a~b" gives segments 0 and 1,
                    // and a file ending in "~" adds a final empty segment that is parsed like the
                    // others.
                    List parts = StringsKt.split(TextStreamsKt.readText(bufferedReader), new String[]{"~"}, false, 0);
                    // The static flag is raised only around this loop, so only the parsing done
                    // inside it sees the legacy mode.
                    Shape.legacyFormat = true;
                    int i = 0;
                    for (Object obj : parts) {
                        int i2 = i + 1;
                        // i can go negative only after int overflow, past Integer.MAX_VALUE
                        // segments; it then throws rather than pass a negative index.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ArrayList layers = activity.loadLayersFromFile(i, (String) obj);
                        MainActivity.applyBubbleStyle(layers, i);
                        Iterator iterator = layers.iterator();
                        while (iterator.hasNext()) {
                            Shape shape = (Shape) iterator.next();
                            shape.mirrored = true;
                            shape.releaseCopy();
                            shape.updatePath(shape.outline, true, shape.tightBounds);
                        }
                        ((Shape) layers.get(0)).enabled = true;
                        arrayList.add(layers);
                        i = i2;
                    }
                    Shape.legacyFormat = false;
                } catch (Throwable th) {
                    // closeFinally closes the reader and attaches any failure while closing to th
                    // as suppressed, so the original error is the one rethrown.
                    CloseableKt.closeFinally(bufferedReader, th);
                    throw th;
                }
                CloseableKt.closeFinally(bufferedReader, null);
            } catch (Throwable th) {
                CloseableKt.closeFinally(open, th);
                throw th;
            }
            CloseableKt.closeFinally(open, null);
            this.result.element = arrayList;
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Every failure, checked or not, leaves through sneakyThrow unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
