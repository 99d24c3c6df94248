package app.images.data;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.pellania.addtexttophoto.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Variant 0 resets native-ad state when an error arrives. Any other variant calls loadAdIfNeeded
 * on error, and variant 1 also handles onAdLoaded().
 */
public final class AdEventHandler extends AdListener {
    public final int variant;
    public final MainActivity activity;

    public AdEventHandler(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        switch (this.variant) {
            case 0:
                if (this.activity.nativeAd != null) {
                    this.activity.nativeAd.destroy();
                }
                // These resets run whether or not a native ad existed.
                this.activity.nativeAd = null;
                this.activity.adLoading = false;
                return;
            default:
                this.activity.loadAdIfNeeded();
                return;
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.variant) {
            case 1:
                AdView adView = this.activity.adView;
                Intrinsics.checkNotNull(adView);
                // Replacing the listener stops this handler from receiving further events from
                // adView before the next load starts.
                adView.setAdListener(new AdCallbackStub());
                this.activity.loadAdIfNeeded();
                return;
            default:
                return;
        }
    }
}
