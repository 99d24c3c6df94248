/*
 * Builds the list of text-style pairs offered for the active path from the bundled asset
 * paths/styles.txt and stores it in $displayStyles. Each non-empty line holds two '~'-separated
 * style names, where the text "null" marks an empty column, and each name becomes a PathStyle
 * through MainActivity.parseTextStyle, the first column with false and the second with true.
 * Whether the active path is mirrored and has an overlay decides which columns are used and how
 * they are paired. Entries collected in arrayList come before those in arrayList2 in the stored
 * list.
 */
package app.ui.handlers;

import app.images.data.PathStyle;
import app.shape.Shape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.io.CloseableKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import runtime.Preconditions;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

public final class StyleLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef $displayStyles;
    public final MainFragment $this_loadPathStyles;

    public StyleLoader(Ref.ObjectRef pathCounter, MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.$displayStyles = pathCounter;
        this.$this_loadPathStyles = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StyleLoader(this.$displayStyles, this.$this_loadPathStyles, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once on a fresh instance; the body has no suspension point, so the file
        // is read on the calling thread before invoke returns.
        StyleLoader styleLoader = (StyleLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        styleLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            BufferedReader bufferedReader;
            MainFragment mainFragment = this.$this_loadPathStyles;
            ResultKt.throwOnFailure(obj);
            MainActivity mainActivity = (MainActivity) mainFragment.requireActivity();
            // The returned path is dereferenced at once, so an active path must exist.
            Shape activePath = MainFragment.getActivePath(mainFragment, false, false, 3);
            boolean mirrored = activePath.mirrored;
            // 0: first column only, 1: second column only, 2: both columns
            int mode = 1;
            // An unmirrored path uses mode 1; a mirrored one uses 0 without an overlay and 2 with
            // one.
            if (mirrored) {
                mode = activePath.overlay == null ? 0 : 2;
            }
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Passed to every parseTextStyle call of this load, so all parsed styles share it.
            HashMap hashMap = new HashMap();
            // Names already taken from the first and second column, used to skip repeats.
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            InputStream openRawResource = mainActivity.getAssets().open("paths/styles.txt");
            Preconditions.checkNotNullExpressionValue("open(...)", openRawResource);
            try {
                Reader inputStreamReader = new InputStreamReader(openRawResource, Charsets.UTF_8);
                if (inputStreamReader instanceof BufferedReader) {
                    bufferedReader = (BufferedReader) inputStreamReader;
                } else {
                    bufferedReader = new BufferedReader(inputStreamReader, 8192);
                }
                try {
                    // The whole file is read and split on "\n"; empty pieces, such as the one
                    // after a trailing newline, are skipped.
                    for (String str : (List<String>) StringsKt.split(kotlin.io.TextStreamsKt.readText(bufferedReader), new String[]{"\n"}, false, 0)) {
                        if (str.length() != 0) {
                            // A non-empty line needs at least one '~', or get(1) throws; columns
                            // past the second are ignored.
                            List splitChars = StringsKt.split(str, new char[]{'~'}, false, 0);
                            String str2 = (String) splitChars.get(0);
                            String str3 = (String) splitChars.get(1);
                            if (mode == 0) {
                                // Mode 0 keeps each first-column name once and ignores the second
                                // column.
                                if (!Preconditions.areEqual(str2, "null") && !arrayList3.contains(str2)) {
                                    PathStyle parseTextStyle = MainActivity.parseTextStyle(hashMap, mainActivity, str2, false);
                                    arrayList3.add(str2);
                                    arrayList.add(new Pair(parseTextStyle, (Object) null));
                                }
                            } else if (mode == 1) {
                                // In mode 1, a line whose first column is "null" and second is not
                                // goes to arrayList with no repeat check; any other line adds its
                                // second column to arrayList2 once per name. So "null~b" lands in
                                // arrayList and "a~c" puts c in arrayList2.
                                if (Preconditions.areEqual(str3, "null") || !Preconditions.areEqual(str2, "null")) {
                                    if (!Preconditions.areEqual(str3, "null") && !arrayList4.contains(str3)) {
                                        PathStyle parseTextStyle2 = MainActivity.parseTextStyle(hashMap, mainActivity, str3, true);
                                        arrayList4.add(str3);
                                        arrayList2.add(new Pair((Object) null, parseTextStyle2));
                                    }
                                } else {
                                    PathStyle parseTextStyle3 = MainActivity.parseTextStyle(hashMap, mainActivity, str3, true);
                                    arrayList4.add(str3);
                                    arrayList.add(new Pair((Object) null, parseTextStyle3));
                                }
                            } else {
                                // Mode 2 parses both columns of every line, repeats included.
                                PathStyle parseTextStyle4 = !Preconditions.areEqual(str2, "null") ? MainActivity.parseTextStyle(hashMap, mainActivity, str2, false) : null;
                                PathStyle parseTextStyle5 = !Preconditions.areEqual(str3, "null") ? MainActivity.parseTextStyle(hashMap, mainActivity, str3, true) : null;
                                // A line with both columns set adds a full pair to arrayList, and
                                // each first or second name not seen before also adds a one-sided
                                // pair to arrayList2.
                                if (parseTextStyle4 != null && parseTextStyle5 != null) {
                                    arrayList.add(new Pair(parseTextStyle4, parseTextStyle5));
                                }
                                if (!arrayList3.contains(str2) && !Preconditions.areEqual(str2, "null")) {
                                    arrayList3.add(str2);
                                    arrayList2.add(new Pair(parseTextStyle4, (Object) null));
                                }
                                if (!arrayList4.contains(str3) && !Preconditions.areEqual(str3, "null")) {
                                    arrayList4.add(str3);
                                    arrayList2.add(new Pair((Object) null, parseTextStyle5));
                                }
                            }
                        }
                    }
                } catch (Throwable th2) {
                    // On failure the reader is closed with the error attached and the error
                    // rethrown; the outer catch then does the same for the asset stream.
                    try {
                        throw th2;
                    } catch (Throwable th3) {
                        CloseableKt.closeFinally(bufferedReader, th2);
                        throw th3;
                    }
                }
                CloseableKt.closeFinally(bufferedReader, null);
            } catch (Throwable th4) {
                CloseableKt.closeFinally(openRawResource, th4);
                throw th4;
            }
            CloseableKt.closeFinally(openRawResource, null);
            ArrayList arrayList5 = new ArrayList();
            arrayList5.addAll(arrayList);
            arrayList5.addAll(arrayList2);
            // The stored list replaces whatever $displayStyles held.
            this.$displayStyles.element = arrayList5;
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, a checked IOException from opening the asset
            // included, since invokeSuspend declares no throws.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is thrown as it is; the RuntimeException return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
