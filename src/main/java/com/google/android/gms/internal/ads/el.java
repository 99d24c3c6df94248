package com.google.android.gms.internal.ads;

import android.view.View;

/**
 * The view binding of GridSettingsDialogFragment's layout (grid_settings_dialog), under the short
 * name and field letters its caller uses: a root, b cancel, c fixed size, d height, e black,
 * f lines colour group, g red, h white, i lines colour label, j main layout, k move cell by cell,
 * l OK, m show grid, n size container, o width.
 */
public final class el {
    public final View a, b, c, d, e, f, g, h, i, j, k, l, m, n, o;

    public el(View root, View cancel, View fixedSize, View height, View black, View linesColorGroup, View red, View white,
            View linesColorsLabel, View mainLayout, View showGrid, View ok, View moveCellByCell, View sizeContainer, View width) {
        a = root;
        b = cancel;
        c = fixedSize;
        d = height;
        e = black;
        f = linesColorGroup;
        g = red;
        h = white;
        i = linesColorsLabel;
        j = mainLayout;
        k = moveCellByCell;
        l = ok;
        m = showGrid;
        n = sizeContainer;
        o = width;
    }
}
