package state;

/**
 * App-wide flags that DrawingFragment sets each time it resumes: whether the user came back from
 * viewing the saved image in another app (a result was pending) or resumed the screen without one.
 */
public final class AppState {
    public static boolean hasPendingResult;
    public static boolean resumedWithoutResult;

    private AppState() {
    }
}
