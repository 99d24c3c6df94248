/*
 * Holds a text element's lines and settings and serializes them into one string. toString escapes
 * the ^ word separator inside each line, joins the lines with ^, and escapes ~ in the joined text.
 * It then appends font name, spacing, shadow and an alignment index, each preceded by ~. For
 * example, lines ["Hi", "there"] with defaults give the escaped text followed by
 * ~default.ttf~2~0~0.
 */
package app.images.data;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TextLayout {
    public final Context context;
    public String[] lines;
    public String fontName = "default.ttf";
    public int spacing = 2;
    public int shadow;
    public Paint.Align defaultAlign = Paint.Align.LEFT;
    public final String lineSeparator = "~";
    public final String wordSeparator = "^";
    public Typeface typeface;

    public TextLayout(Context context) {
        this.context = context;
        this.lines = new String[0];
    }

    /**
     * Static, so setting it forces LEFT alignment for every layout at once.
     */
    public static boolean alignOverride;

    /**
     * More than one line uses defaultAlign. A single line, or no lines at all, is centered.
     */
    public Paint.Align getAlign() {
        int mode;
        if (alignOverride) {
            mode = 1;
        } else {
            mode = this.lines.length > 1 ? 0 : 2;
        }
        if (mode == 0) {
            return this.defaultAlign;
        }
        if (mode == 1) {
            return Paint.Align.LEFT;
        }
        return Paint.Align.CENTER;
    }

    /**
     * Also true when there are no lines, because the loop finds nothing non-blank.
     */
    public boolean isBlank() {
        for (String str : this.lines) {
            if (!StringsKt.isBlank(str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        ArrayList arrayList = new ArrayList();
        for (String str : this.lines) {
            arrayList.add(AppUtilsKt.escapeChar(str, this.wordSeparator.charAt(0)));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtilsKt.escapeChar(CollectionsKt.joinToString(arrayList, this.wordSeparator, "", "", -1, "...", null), this.lineSeparator.charAt(0)));
        sb.append(this.lineSeparator);
        sb.append(this.fontName);
        sb.append(this.lineSeparator);
        sb.append(this.spacing);
        sb.append(this.lineSeparator);
        sb.append(this.shadow);
        sb.append(this.lineSeparator);
        Paint.Align align = getAlign();
        int index = 0;
        // Paint.Align orders LEFT, CENTER and RIGHT as 0, 1 and 2, so the written index equals the
        // ordinal for these three.
        int ordinal = align.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                index = 2;
            } else {
                index = 1;
            }
        }
        sb.append(index);
        return sb.toString();
    }
}
