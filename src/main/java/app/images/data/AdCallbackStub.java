package app.images.data;

/**
 * Adds nothing to r1.b_2. It is installed on adView to replace the earlier listener.
 */
public final class AdCallbackStub extends r1.b_2 {
}
