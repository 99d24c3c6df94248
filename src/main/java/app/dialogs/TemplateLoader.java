package app.dialogs;

import app.coroutine.CoroutineUtils;
import app.shape.Shape;

import com.pellania.addtexttophoto.MainActivity;

import com.bumptech.glide.d_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import app.collections.ListUtils;

import app.checks.NullChecks;

import app.images.data.ImageHelper;

import app.images.data.Template;

import app.values.StylePair;

import app.continuation.Completion;

import app.tasks.SuspendTask;

import app.functions.DialogAction;

import app.refs.ResultHolder;

import app.text.TextEncodings;

import app.text.StringSplitter;

import app.scope.TaskScope;

import app.values.UnitValue;

/**
 * Coroutine body that reads the template asset and stores a list of Template objects in result.
 * Each template holds locked shapes and two layout values.
 */
public final class TemplateLoader extends SuspendTask implements DialogAction {

    public final ResultHolder result;
    public final MainActivity activity;

    public TemplateLoader(ResultHolder objectRef, MainActivity mainActivity, Completion continuation) {
        super(continuation);
        this.result = objectRef;
        this.activity = mainActivity;
    }

    @Override
    public final Completion create(Object obj, Completion continuation) {
        return new TemplateLoader(this.result, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TemplateLoader templateLoader = (TemplateLoader) create((TaskScope) obj, (Completion) obj2);
        UnitValue unitValue = UnitValue.INSTANCE;
        templateLoader.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineUtils.throwOnFailure(result);
            MainActivity activity = this.activity;
            activity.getClass();
            ArrayList arrayList = new ArrayList();
            InputStream open = activity.getAssets().open("paths/templates.txt");
            NullChecks.checkNotNullExpressionValue("open(...)", open);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, TextEncodings.UTF_8), 8192);
                try {
                    int i = 0;
                    // The file is read as text and split on "@". Each piece is one template, and i
                    // is its zero-based index, negative only after int overflow.
                    for (Object obj : StringSplitter.split(d_2.C(bufferedReader), new String[]{"@"})) {
                        int i2 = i + 1;
                        if (i < 0) {
                            ListUtils.throwIndexOverflow();
                            throw null;
                        }
                        ArrayList arrayList2 = new ArrayList();
                        // parseLayers fills arrayList2 in place.
                        CoroutineUtils.parseLayers(activity, (String) obj, arrayList2);
                        // The shapes are prepared before they are locked and laid out.
                        ImageHelper.prepareShapes(arrayList2);
                        Iterator iterator = arrayList2.iterator();
                        while (iterator.hasNext()) {
                            ((Shape) iterator.next()).locked = true;
                        }
                        // The first and second values of the returned pair become the Template's
                        // two float arguments, in that order.
                        StylePair layoutLayers = activity.layoutLayers(arrayList2, i);
                        arrayList.add(new Template(arrayList2, ((Number) layoutLayers.first).floatValue(), ((Number) layoutLayers.second).floatValue()));
                        i = i2;
                    }
                } catch (Throwable th) {
                    ListUtils.closeFinally(bufferedReader, th);
                    throw th;
                }
                ListUtils.closeFinally(bufferedReader, null);
            } catch (Throwable th) {
                ListUtils.closeFinally(open, th);
                throw th;
            }
            // Each piece of the file is one template. The stream is closed after the reader on
            // both paths.
            ListUtils.closeFinally(open, null);
            // result is set only after everything succeeded and both closes ran.
            this.result.element = arrayList;
            return UnitValue.INSTANCE;
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
