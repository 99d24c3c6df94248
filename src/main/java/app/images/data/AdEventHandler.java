package app.images.data;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.Yc;
import com.pellania.addtexttophoto.MainActivity;

/**
 * Variant 0 resets native-ad state when an error arrives. Any other variant calls loadAdIfNeeded
 * on error, and variant 1 also handles d().
 */
public final class AdEventHandler extends r1.b_2 {
    public final int variant;
    public final MainActivity activity;

    public AdEventHandler(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override
    public final void b(r1.l_2 error) {
        switch (this.variant) {
            case 0:
                if (this.activity.nativeAd != null) {
                    Yc nativeAd = (Yc) this.activity.nativeAd;
                    try {
                        // the binder call may throw RemoteException
                        if (false) {
                            throw (RemoteException) null;
                        }
                        nativeAd.a.v();
                    } catch (RemoteException remoteException) {
                        C1.g_2.e("", remoteException);
                    }
                }
                // These resets run whether or not a native ad existed and even if the call above
                // threw.
                this.activity.nativeAd = null;
                this.activity.adLoading = false;
                return;
            default:
                this.activity.loadAdIfNeeded();
                return;
        }
    }

    @Override
    public final void d() {
        switch (this.variant) {
            case 1:
                r1.k_2 adView = this.activity.adView;
                E2.a_2.e(adView);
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
