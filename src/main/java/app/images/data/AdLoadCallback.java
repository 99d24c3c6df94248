/*
 * Receives the result of an interstitial ad request and writes it into the activity's ad fields.
 * Failure and success do the same bookkeeping: clear adRequested, run any pending callback once,
 * then drop it and stamp adTimestamp with the current time. They differ only in the stored ad,
 * which is null on failure and the loaded ad on success.
 */
package app.images.data;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.addtexttophoto.MainActivity;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialAd = null;
        this.activity.adRequested = false;
        if (this.activity.pendingCallback != null) {
            // The callback is cleared right after it runs, so a later load result cannot invoke it
            // a second time.
            this.activity.pendingCallback.invoke();
        }
        this.activity.pendingCallback = null;
        this.activity.adTimestamp = System.currentTimeMillis();
    }

    @Override
    public final void onAdLoaded(InterstitialAd t) {
        this.activity.interstitialAd = t;
        this.activity.adRequested = false;
        if (this.activity.pendingCallback != null) {
            this.activity.pendingCallback.invoke();
        }
        this.activity.pendingCallback = null;
        this.activity.adTimestamp = System.currentTimeMillis();
    }
}
