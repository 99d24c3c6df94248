/*
 * Reports whether JI.a finds a non-null entry for the given number.
 */
package com.google.android.gms.internal.ads;

public final class II implements FG {
    public static final II a = new II();

    @Override
    public final boolean a(int number) {
        return JI.a(number) != null;
    }
}
