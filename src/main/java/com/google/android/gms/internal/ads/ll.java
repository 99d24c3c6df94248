/*
 * Each c() call reads the Set held by the BJ and wraps it in a new kl.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class ll implements vJ {
    public final DJ a;

    public ll(BJ set) {
        this.a = set;
    }

    @Override
    public final Object c() {
        Set objects = ((BJ) this.a).c();
        return new kl(objects);
    }
}
