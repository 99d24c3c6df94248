/*
 * Builds the list of Template objects from the asset paths/templates.txt as a coroutine body and
 * stores it in a shared ObjectRef. The text is split on "@" into one segment per template. Each
 * segment is parsed into shapes, prepared, locked, and laid out by the activity, and the pair the
 * activity returns gives the Template its two float values. The holder is assigned only after
 * every segment succeeds, so a reader must wait for the coroutine to finish.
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

import kotlin.io.CloseableKt;
import kotlin.collections.CollectionsKt;

import checks.NullChecks;

import app.images.data.ImageHelper;

import app.images.data.Template;

import kotlin.Pair;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.text.Charsets;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public final class TemplateLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holder supplied by the caller. It receives the ArrayList of Template objects only on
     * success.
     */
    public final ObjectRef result;
    public final MainActivity activity;

    public TemplateLoader(ObjectRef objectRef, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.result = objectRef;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance with the same holder and activity; only the
        // continuation changes.
        return new TemplateLoader(this.result, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body never suspends, so it runs to the end right here and Unit is returned.
        TemplateLoader templateLoader = (TemplateLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        templateLoader.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineUtils.throwOnFailure(result);
            MainActivity activity = this.activity;
            // Forces an early NullPointerException if activity is null.
            activity.getClass();
            ArrayList arrayList = new ArrayList();
            InputStream open = activity.getAssets().open("paths/templates.txt");
            NullChecks.checkNotNullExpressionValue("open(...)", open);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, Charsets.UTF_8), 8192);
                try {
                    int i = 0;
                    // Kotlin split keeps empty pieces: "x@@y" gives three segments with the middle
                    // one empty, and each segment becomes a Template.
                    for (Object obj : StringsKt.split(TextStreamsKt.readText(bufferedReader), new String[]{"@"}, false, 0)) {
                        int i2 = i + 1;
                        // i can go negative only after int overflow, past Integer.MAX_VALUE
                        // segments; it then throws rather than pass a negative index.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ArrayList arrayList2 = new ArrayList();
                        // parseShapes fills arrayList2 in place, and prepareShapes then works on
                        // that same list before every shape is locked.
                        CoroutineUtils.parseShapes(activity, (String) obj, arrayList2);
                        ImageHelper.prepareShapes(arrayList2);
                        Iterator iterator = arrayList2.iterator();
                        while (iterator.hasNext()) {
                            ((Shape) iterator.next()).locked = true;
                        }
                        // The segment index is passed along with the shapes. The returned pair is
                        // read as Number and narrowed to float, first then second.
                        Pair layoutLayers = activity.layoutLayers(arrayList2, i);
                        arrayList.add(new Template(arrayList2, ((Number) layoutLayers.getFirst()).floatValue(), ((Number) layoutLayers.getSecond()).floatValue()));
                        i = i2;
                    }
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
            // Assigned only after every segment has parsed.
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
