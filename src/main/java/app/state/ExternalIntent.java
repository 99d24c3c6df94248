package app.state;

/**
 * Flags around an intent sent out of the app (a document picker): inFlight while one is being
 * started, resumed once the app may take the result on its return.
 */
public final class ExternalIntent {
    public static boolean inFlight;
    public static boolean resumed;

    private ExternalIntent() {
    }
}
