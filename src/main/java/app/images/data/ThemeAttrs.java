package app.images.data;

import com.pellania.addtexttophoto.R;

/**
 * The array is shared, and any caller can still reassign its elements.
 */
public abstract class ThemeAttrs {
    // ProgressCircle's attributes: track colour, stroke width, progress colour, text colour.
    public static final int[] themeAttrs = {R.attr.circleTrackColor, R.attr.circleStrokeWidth, R.attr.circleProgressColor, R.attr.circleTextColor};
}
