package executor;

import com.google.android.gms.internal.ads.n8;

public interface ThreadConfig {

    /**
     * Created once when the interface initializes and shared by every NamedThreadFactory as its
     * config.
     */
    n8 defaultConfig = new n8(28, null);
}
