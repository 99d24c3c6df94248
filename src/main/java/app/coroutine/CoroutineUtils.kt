/*
 * Gathers static helpers on the companion of an abstract class whose only abstract member is the
 * suspending process. They cover several areas: coroutine plumbing (scope creation, context
 * merging for copyable thread-context elements, and undispatched start and completion), Result
 * failure wrapping, KClass conversion, integer ranges and theme attribute lookup. They also cover
 * a '$'-separated text format for shape lists, a UTF-8 file write and a class loader lookup.
 * parseShapes reads the text that serializeShapes builds through appendShape. The two companion
 * fields are state used only by the synchronized getThreadContextClassLoader.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_PARAMETER_TYPE",
    "EXPOSED_FUNCTION_RETURN_TYPE",
    "UNCHECKED_CAST"
)

package app.coroutine

import android.content.Context
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import app.data.Payload
import app.images.data.AppUtilsKt.escapeChar
import app.images.data.AppUtilsKt.unescapeChar
import app.shape.ArcShape
import app.shape.BezierPathShape
import app.shape.BezierShape
import app.shape.BlobShape
import app.shape.CurveShape
import app.shape.CurvedTabShape
import app.shape.DualPath
import app.shape.ImageShape
import app.shape.OvalShape
import app.shape.RoundedBezierShape
import app.shape.RoundedRectPath
import app.shape.ScallopShape
import app.shape.SegmentPath
import app.shape.Shape
import app.shape.StyledShape
import app.shape.TextShape
import app.shape.TiledRectShape
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.addSuppressed as addSuppressedCompat
import kotlin.collections.builders.SetBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.UndispatchedMarker
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

abstract class CoroutineUtils {

    companion object {
        /**
         * Last loader found; stays null while lookups find none, so each call repeats the lookup
         * until one succeeds.
         */
        @JvmField
        var cachedLoader: ClassLoader? = null

        /**
         * Thread found or started by a lookup; once set, later lookups skip the thread-group
         * search.
         */
        @JvmField
        var loaderThread: Thread? = null

        /**
         * A Job is added only when missing, so the scope always has one; a context that already
         * holds a Job is used unchanged.
         */
        @JvmStatic
        fun createScope(context: CoroutineContext): ContextScope =
            ContextScope(if (context[Job] == null) context + Job() else context)

        @JvmStatic
        fun addSuppressed(target: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException on self-suppression, so
            // passing the same object twice is ignored.
            if (target !== exception) {
                target.addSuppressedCompat(exception)
            }
        }

        @JvmStatic
        fun <E> buildReadOnlySet(builder: SetBuilder<E>): Set<E> = builder.build()

        @JvmStatic
        fun checkRadix(radix: Int) {
            val range = 2..36
            // Accepts 2 through 36 inclusive: 36 passes, while 1 or 37 throws an exception naming
            // the range.
            if (2 > radix || radix > range.last) {
                throw IllegalArgumentException("radix " + radix + " was not in valid range " + (2..36))
            }
        }

        @JvmStatic
        fun createFailure(exception: Throwable): Any = Result.Failure(exception)

        /**
         * With no copyable thread-context element on either side this is a plain sum. Otherwise
         * each copyable element of originalContext is merged by mergeForChild with the
         * appendContext element of the same key, which is then dropped from the leftover; without
         * a match it is copied by copyForChild for a new coroutine, or kept as is. Copyable
         * elements left in appendContext are copied, and the leftover is added last, so its keys
         * win.
         */
        @JvmStatic
        fun foldCopies(
            originalContext: CoroutineContext,
            appendContext: CoroutineContext,
            isNewCoroutine: Boolean
        ): CoroutineContext {
            val hasElementsLeft = originalContext.fold(false) { result, element ->
                result || element is CopyableThreadContextElement<*>
            }
            val hasElementsRight = appendContext.fold(false) { result, element ->
                result || element is CopyableThreadContextElement<*>
            }
            if (!hasElementsLeft && !hasElementsRight) {
                return originalContext + appendContext
            }
            var leftoverContext = appendContext
            val folded = originalContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
                if (element !is CopyableThreadContextElement<*>) {
                    result + element
                } else {
                    val newElement = leftoverContext[element.key]
                    if (newElement == null) {
                        result + if (isNewCoroutine) element.copyForChild() else element
                    } else {
                        leftoverContext = leftoverContext.minusKey(element.key)
                        result + element.mergeForChild(newElement)
                    }
                }
            }
            if (hasElementsRight) {
                leftoverContext = leftoverContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
                    if (element is CopyableThreadContextElement<*>) {
                        result + element.copyForChild()
                    } else {
                        result + element
                    }
                }
            }
            return folded + leftoverContext
        }

        /**
         * The cast throws ClassCastException unless kClass implements
         * ClassBasedDeclarationContainer; Int::class yields the primitive int class, unlike
         * javaObjectTypeOf.
         */
        @JvmStatic
        fun <T : Any> javaClassOf(kClass: KClass<T>): Class<T> =
            (kClass as ClassBasedDeclarationContainer).jClass as Class<T>

        /**
         * Example: Int::class gives java.lang.Integer, while String::class comes back unchanged.
         */
        @JvmStatic
        fun <T : Any> javaObjectTypeOf(kClass: KClass<T>): Class<T> {
            val type = (kClass as ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type as Class<T>
            }
            // Map primitive classes to their boxed counterparts.
            val boxed = when (type.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> type
            }
            return boxed as Class<T>
        }

        @JvmStatic
        fun probeCoroutineSuspended(frame: Continuation<*>) {
            // Intentionally empty.
        }

        /**
         * Passing true follows references to the final value; null means the theme does not define
         * the attribute.
         */
        @JvmStatic
        fun resolve(context: Context, attributeResId: Int): TypedValue? {
            val value = TypedValue()
            if (context.theme.resolveAttribute(attributeResId, value, true)) {
                return value
            }
            return null
        }

        @JvmStatic
        fun resolveBoolean(context: Context, attributeResId: Int, defaultValue: Boolean): Boolean {
            var result = defaultValue
            val value = resolve(context, attributeResId)
            // Only a boolean-typed value overrides defaultValue; an absent attribute or a value of
            // another type keeps it. Any nonzero data counts as true.
            if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
                result = value.data != 0
            }
            return result
        }

        /**
         * The argument order differs from resolve. The message names componentName and the
         * attribute's resource name; getResourceName throws Resources.NotFoundException for an
         * unknown id.
         */
        @JvmStatic
        fun resolveOrThrow(attributeResId: Int, context: Context, componentName: String): TypedValue {
            val value = resolve(context, attributeResId)
            if (value == null) {
                val message = String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.resources.getResourceName(attributeResId)
                )
                throw IllegalArgumentException(message)
            }
            return value
        }

        /**
         * Runs block on the current thread with no dispatch, with coroutine as the completion and
         * receiver as the receiver, and returns what a suspending caller should return.
         */
        @JvmStatic
        @Throws(Throwable::class)
        fun <T> startUndispatchedOrReturn(
            coroutine: ScopeCoroutine<T>,
            receiver: ScopeCoroutine<T>,
            block: suspend ScopeCoroutine<T>.() -> T
        ): Any? {
            // A thrown exception is wrapped in CompletedExceptionally so it goes through
            // makeCompletingOnce like a returned value, instead of escaping before the coroutine
            // completes.
            val result = try {
                block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedExceptionally(e, false)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val state = coroutine.makeCompletingOnce(result)
            // The body finished but its children are still active, so the caller suspends until
            // the coroutine completes.
            if (state === COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            }
            // A failed completion is rethrown to the caller; otherwise unboxState yields the plain
            // result.
            if (state is CompletedExceptionally) {
                throw state.cause
            }
            return state.unboxState()
        }

        /**
         * Example: 1..10 with step 3 gives 1, 4, 7, 10, and with step 4 gives 1, 5, 9, because
         * fromClosedRange cuts the last element to what the step reaches. A step of 0 or below
         * throws.
         */
        @JvmStatic
        fun withStep(range: IntRange, step: Int): IntProgression {
            val isPositive = step > 0
            if (!isPositive) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
        }

        /**
         * Pairs with createFailure: a Result.Failure rethrows its exception, and any other value,
         * null included, passes.
         */
        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        /**
         * Each '$'-separated entry is unescaped and split on newlines. Field 0 is a numeric type
         * code that chooses the Shape, and the full field list goes to deserialize. Shapes are
         * appended in text order. An empty string yields one empty entry whose code fails toInt
         * with NumberFormatException, as does any non-numeric code.
         */
        @JvmStatic
        fun parseShapes(context: Context, string: String, list: ArrayList<Shape>) {
            for (entry in string.split("\$")) {
                val fields = unescapeChar(entry, '$').split('\n')
                // Known codes are 0 to 10 and 100 to 109; any other number builds a CurveShape,
                // like code 6.
                val shape: Shape = when (fields[0].toInt()) {
                    0 -> SegmentPath(1)
                    1 -> SegmentPath(0)
                    2 -> SegmentPath(3)
                    3 -> TiledRectShape()
                    4 -> OvalShape()
                    5 -> ImageShape()
                    6 -> CurveShape()
                    7 -> SegmentPath(2)
                    8 -> DualPath()
                    9 -> TextShape(context)
                    10 -> RoundedBezierShape()
                    100 -> ArcShape()
                    101 -> CurvedTabShape()
                    102 -> RoundedRectPath()
                    103 -> BlobShape()
                    104 -> BezierShape()
                    105 -> StyledShape(2)
                    106 -> StyledShape(1)
                    107 -> StyledShape(0)
                    108 -> ScallopShape()
                    109 -> BezierPathShape()
                    else -> CurveShape()
                }
                shape.deserialize(fields)
                list.add(shape)
            }
        }

        /**
         * Each top-level shape is written after its previous and sibling chains, followed by its
         * children, giving a flat list; the ObjectRef lets appendShape's recursion extend one
         * string. Example: shapes printing a and b give "a$b$", cut to "a$b". An empty list gives
         * an empty string.
         */
        @JvmStatic
        fun serializeShapes(globalPaths: ArrayList<Shape>): String {
            val builder = Ref.ObjectRef<String>()
            var result = ""
            builder.element = ""
            for (shape in globalPaths) {
                appendShape(builder, shape)
                for (child in shape.children) {
                    appendShape(builder, child)
                }
            }
            if (builder.element.length > 0) {
                val text = builder.element
                // Drop the trailing separator.
                result = text.substring(0, text.length - 1)
            }
            return result
        }

        /**
         * Recurses into previous first, then into sibling, then writes shape itself, escaped for
         * '$' to match the unescape in parseShapes and followed by the separator.
         */
        @JvmStatic
        fun appendShape(builder: Ref.ObjectRef<String>, shape: Shape) {
            val startShape = shape.previous
            if (startShape != null) {
                appendShape(builder, startShape)
            }
            val endShape = shape.sibling
            if (endShape != null) {
                appendShape(builder, endShape)
            }
            val text = escapeChar(shape.toString(), '$')
            builder.element = builder.element + text + "\$"
        }

        /**
         * Excludes end: (0, 5) gives 0..4 and (3, 3) gives the empty 3..2. For end equal to
         * Int.MIN_VALUE, end - 1 would wrap to Int.MAX_VALUE, so the empty range is returned
         * instead.
         */
        @JvmStatic
        fun exclusiveRange(start: Int, end: Int): IntRange {
            if (end <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(start, end - 1)
        }

        /**
         * Returns null unless continuation is a stack frame and context carries
         * UndispatchedMarker. The walk starts with the caller of continuation and climbs
         * callerFrame links. It returns null on reaching a DispatchedCoroutine or the top of the
         * chain. At the first UndispatchedCoroutine it saves context and oldValue on it and
         * returns it.
         */
        @JvmStatic
        fun updateUndispatchedCompletion(
            continuation: Continuation<*>,
            context: CoroutineContext,
            oldValue: Any?
        ): UndispatchedCoroutine<*>? {
            if (continuation !is CoroutineStackFrame) {
                return null
            }
            if (context[UndispatchedMarker] == null) {
                return null
            }
            var frame: CoroutineStackFrame = continuation
            var undispatched: UndispatchedCoroutine<*>? = null
            // Walk up the caller frames until a dispatched coroutine is reached.
            while (frame !is DispatchedCoroutine<*>) {
                frame = frame.callerFrame ?: break
                if (frame is UndispatchedCoroutine<*>) {
                    undispatched = frame
                    break
                }
            }
            undispatched?.saveThreadContext(context, oldValue)
            return undispatched
        }

        /**
         * FileOutputStream replaces any existing content; use closes the stream even when write
         * throws, and the IOException reaches the caller.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeText(file: File, text: String) {
            val bytes = text.toByteArray(Charsets.UTF_8)
            FileOutputStream(file).use { it.write(bytes) }
        }

        /**
         * Without a cached loader or a known thread, it looks under the main thread's thread group
         * for a child group named dynamiteLoader, creating it if absent. In that group it looks
         * for a thread named GmsDynamite, starting a DynamiteLoaderThread with a null context
         * class loader if none exists. The thread's context class loader, read under a lock on the
         * thread, becomes cachedLoader.
         */
        @JvmStatic
        @Synchronized
        fun getThreadContextClassLoader(): ClassLoader? {
            if (cachedLoader == null) {
                var thread = loaderThread
                var loader: ClassLoader? = null
                if (thread == null) {
                    val threadGroup = Looper.getMainLooper().thread.threadGroup
                    if (threadGroup != null) {
                        synchronized(Void::class.java) {
                            try {
                                val groupCount = threadGroup.activeGroupCount()
                                val groups = arrayOfNulls<ThreadGroup>(groupCount)
                                threadGroup.enumerate(groups)
                                var group: ThreadGroup? = null
                                for (index in 0 until groupCount) {
                                    if ("dynamiteLoader" == groups[index]!!.name) {
                                        group = groups[index]
                                        break
                                    }
                                }
                                if (group == null) {
                                    group = ThreadGroup(threadGroup, "dynamiteLoader")
                                }
                                val threadCount = group.activeCount()
                                val threads = arrayOfNulls<Thread>(threadCount)
                                group.enumerate(threads)
                                for (index in 0 until threadCount) {
                                    if ("GmsDynamite" == threads[index]!!.name) {
                                        thread = threads[index]
                                        break
                                    }
                                }
                                if (thread == null) {
                                    val newThread = DynamiteLoaderThread(group, "GmsDynamite")
                                    thread = newThread
                                    newThread.contextClassLoader = null
                                    newThread.start()
                                }
                            } catch (e: SecurityException) {
                                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                            }
                        }
                    }
                    // Stored even when null, so a failed search runs again on the next call.
                    loaderThread = thread
                }
                val lockThread = thread
                if (lockThread != null) {
                    synchronized(lockThread) {
                        try {
                            loader = lockThread.contextClassLoader
                        } catch (e: SecurityException) {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                        }
                    }
                }
                cachedLoader = loader
            }
            return cachedLoader
        }
    }

    /**
     * Subclasses supply this work; nothing in this class calls it.
     */
    abstract suspend fun process(payload: Payload): Any?
}
