package app.images.data;

/**
 * The array is shared, and any caller can still reassign its elements.
 */
public abstract class ThemeAttrs {
    // Theme attribute resource ids.
    public static final int[] themeAttrs = {2130968703, 2130968803, 2130969087, 2130969788};
}
