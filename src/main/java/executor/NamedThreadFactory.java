package executor;

import android.os.StrictMode;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    public final String name;
    public final ThreadConfig config;
    public final boolean daemon;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(ThreadFactory delegate, String name, boolean daemon) {
        ThreadConfig defaults = ThreadConfig.defaultConfig;
        threadCount = new AtomicInteger();
        this.delegate = delegate;
        this.name = name;
        config = defaults;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // The runnable is wrapped before the delegate builds the thread, so the
        // delegate only ever sees the wrapper.
        Runnable priorityRunnable = () -> {
            // daemon is Glide's preventNetworkOperations: network use on the thread then fails.
            if (daemon) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
            }
            try {
                runnable.run();
            } catch (Throwable t) {
                config.handle(t);
            }
        };
        Thread thread = delegate.newThread(priorityRunnable);
        // Numbers count from 0 per factory, so name "source" gives glide-source-thread-0, then -1.
        // getAndIncrement keeps them unique across concurrent callers.
        thread.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        return thread;
    }
}
