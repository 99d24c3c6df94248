/*
 * Static table that translates Paint.Align ordinals into switch labels. Any constant not listed,
 * such as RIGHT, maps to 0.
 */
package app.images.data;

import android.graphics.Paint;

public abstract class PaintAlignMap {
    // Maps Paint.Align ordinals to switch case labels (LEFT -> 1, CENTER -> 2).
    public static final int[] alignSwitchMap;

    static {
        int[] map = new int[Paint.Align.values().length];
        // Catching NoSuchFieldError leaves a slot at 0 on a platform that lacks that constant.
        try {
            map[Paint.Align.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Paint.Align.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        alignSwitchMap = map;
    }
}
