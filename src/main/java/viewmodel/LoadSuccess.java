package viewmodel;

/** A finished load and its result. */
public final class LoadSuccess extends LoadState {
    public final Object data;

    public LoadSuccess(Object data) {
        this.data = data;
    }
}
