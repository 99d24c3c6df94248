/*
 * Wraps a ThreadPoolExecutor behind the plain ExecutorService interface and forwards every call,
 * toString included, to it unchanged. Results, exceptions and blocking behaviour all come straight
 * from the wrapped pool.
 */
package executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService {

    public static volatile int threadCount;
    /**
     * Ten seconds, expressed as 10000 milliseconds.
     */
    public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);
    public final ExecutorService delegate;

    public DelegatingExecutorService(ThreadPoolExecutor executor) {
        // Stored as the interface type, so only ExecutorService methods reach the pool; a null
        // executor makes every later call throw NullPointerException.
        delegate = executor;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Blocks until the pool terminates after shutdown, the timeout passes, or the thread is
        // interrupted.
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final void execute(Runnable runnable) {
        delegate.execute(runnable);
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        // Raw collections pass through unchecked; every returned future is done by the time this
        // returns.
        return delegate.invokeAll(collection);
    }

    @Override
    public final List invokeAll(Collection collection, long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(collection, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(collection);
    }

    @Override
    public final Object invokeAny(Collection collection, long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return delegate.invokeAny(collection, timeout, unit);
    }

    @Override
    public final boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        // Returns the tasks that were queued but never started.
        return delegate.shutdownNow();
    }

    @Override
    public final Future submit(Callable callable) {
        return delegate.submit(callable);
    }

    @Override
    public final Future submit(Runnable runnable) {
        return delegate.submit(runnable);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return delegate.submit(runnable, obj);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
