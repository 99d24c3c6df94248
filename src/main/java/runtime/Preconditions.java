/*
 * Forwards Java calls to Kotlin's runtime checks and to coroutine launching, swapping the argument
 * order because Intrinsics takes the value first and the name second. Several methods share the
 * same target under different names (four lead to checkNotNullParameter, four to
 * checkNotNullExpressionValue, three to throwUninitializedPropertyAccessException), so callers
 * written against any of those names reach identical behaviour.
 */
package runtime;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Kotlin's null checks (kotlin.jvm.internal.Intrinsics) and coroutine launch (BuildersKt) under the
 * names and argument order that the app's Java code calls them with: the name comes first.
 */
public class Preconditions {

    /**
     * Throws when value is null and returns normally otherwise.
     */
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * Despite the name, this checks a parameter, with name used as the parameter name in the
     * failure message.
     */
    public static void checkNotNull(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * expression is the source text of the checked expression, quoted in the message when value is
     * null.
     */
    public static void checkNotNullExpressionValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first argument's equals decides.
     */
    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /**
     * Always throws; name is the property reported as not yet initialized.
     */
    public static void throwUninitializedPropertyAccessException(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitializedPropertyAccess(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /** scope.launch(context) { block }; context null means the scope's own. The mask is unused. */
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        // CoroutineStart.DEFAULT schedules block right away on the resulting context rather than
        // waiting for the job to be started.
        return BuildersKt.launch(scope, context != null ? context : EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, block);
    }
}
