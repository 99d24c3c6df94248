package viewmodel;

/**
 * State of a load the image picker observes: LOADING, IDLE, ERROR, or a {@link LoadSuccess}
 * holding the result.
 */
public class LoadState {
    public static final LoadState LOADING = new LoadState();
    public static final LoadState IDLE = new LoadState();
    public static final LoadState ERROR = new LoadState();
}
