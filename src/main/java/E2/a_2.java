package E2;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Kotlin's Intrinsics and kotlinx.coroutines' launch under the short names and argument order that
 * the app's Java code calls them with; each hands on to runtime.Preconditions.
 */
public final class a_2 {

    /** checkNotNullParameter(value, name). */
    public static void h(String name, Object value) {
        runtime.Preconditions.checkNotNullParameter(name, value);
    }

    /** checkNotNull(value). */
    public static void e(Object value) {
        runtime.Preconditions.checkNotNull(value);
    }

    /** checkNotNullExpressionValue(value, expression). */
    public static void g(String expression, Object value) {
        runtime.Preconditions.checkNotNullExpressionValue(expression, value);
    }

    /** areEqual(a, b). */
    public static boolean b(Object a, Object b) {
        return runtime.Preconditions.areEqual(a, b);
    }

    /** throwUninitializedPropertyAccessException(name). */
    public static void w(String name) {
        runtime.Preconditions.throwUninitializedPropertyAccessException(name);
    }

    /** scope.launch(context) { block }. */
    public static Job q(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return runtime.Preconditions.launch(scope, context, block, mask);
    }
}
