/*
 * Builds a new Ke on every c() call from the Context that the ah returns and field f of the xv
 * that the Rj returns.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Il implements vJ {
    public final DJ a;
    public final DJ b;

    public Il(ah context, Rj settings) {
        this.a = context;
        this.b = settings;
    }

    @Override
    public final Object c() {
        Context context = ((ah) this.a).a();
        xv settings = ((Rj) this.b).a();
        return new Ke(context, settings.f);
    }
}
