// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever loaded.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the stand-ins' answers to the main thread, at once. */
final class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        handler.post(runnable);
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No ad: the Google Mobile Ads SDK is not part of this build.");
    }

    private MainThread() {
    }
}
