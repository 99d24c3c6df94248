package app.images.data;

import com.pellania.addtexttophoto.MainActivity;

/**
 * Success and failure end the same way: the request flag is cleared, any pending callback runs
 * once and is dropped, and the time is recorded.
 */
public final class AdLoadCallback extends D1.b_2 {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void r(r1.l_2 error) {
        // On failure, any ad held from an earlier load is cleared.
        this.activity.interstitialAd = null;
        this.activity.adRequested = false;
        if (this.activity.pendingCallback != null) {
            this.activity.pendingCallback.b();
        }
        // Cleared after running, so a later load result cannot invoke it a second time.
        this.activity.pendingCallback = null;
        this.activity.adTimestamp = System.currentTimeMillis();
    }

    @Override
    public final void s(Object obj) {
        D1.a_2 t = (D1.a_2) obj;
        this.activity.interstitialAd = t;
        this.activity.adRequested = false;
        if (this.activity.pendingCallback != null) {
            this.activity.pendingCallback.b();
        }
        this.activity.pendingCallback = null;
        this.activity.adTimestamp = System.currentTimeMillis();
    }
}
