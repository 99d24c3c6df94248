package app.state;

/** Set around a visit to another app (a picker, the camera, a link). */
public final class AppFlags {
    public static boolean returnedFromExternalApp;
    public static boolean leftForExternalApp;
}
