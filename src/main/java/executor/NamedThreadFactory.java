package executor;

import threading.BaseThreadFactory;

import com.google.android.gms.internal.ads.n8;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.PriorityRunnable;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    public final String name;
    public final ThreadConfig config;
    public final boolean daemon;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(BaseThreadFactory delegate, String name, boolean daemon) {
        n8 defaults = ThreadConfig.defaultConfig;
        threadCount = new AtomicInteger();
        this.delegate = delegate;
        this.name = name;
        config = defaults;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // The runnable is wrapped at priority 10 before the delegate builds the thread, so the
        // delegate only ever sees the wrapper.
        PriorityRunnable priorityRunnable = new PriorityRunnable(this, 10, runnable);
        Thread thread = delegate.newThread(priorityRunnable);
        // Numbers count from 0 per factory, so name "source" gives glide-source-thread-0, then -1.
        // getAndIncrement keeps them unique across concurrent callers.
        thread.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        return thread;
    }
}
