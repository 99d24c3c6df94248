/*
 * Adapts Glide's uncaught-throwable strategy; defaultConfig forwards each throwable to Glide's
 * DEFAULT strategy.
 */
package executor;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

public interface ThreadConfig extends GlideExecutor.UncaughtThrowableStrategy {

    ThreadConfig defaultConfig = GlideExecutor.UncaughtThrowableStrategy.DEFAULT::handle;
}
