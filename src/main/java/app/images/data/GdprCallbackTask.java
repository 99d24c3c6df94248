/*
 * A no-argument callback for the consent flow. Variant 0 records consent in the "gdpr_obtained"
 * boolean preference and loads the banner ad, and any other variant hides the banner. Both arms of
 * the outer switch dispatch on the same variant in the same way, so variant alone decides the
 * action. invoke always returns Unit.
 */
package app.images.data;

import com.pellania.addtexttophoto.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GdprCallbackTask extends Lambda implements Function0 {
    public final int variant;
    public final MainActivity activity;

    public GdprCallbackTask(MainActivity mainActivity, int i) {
        super(0);
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                switch (this.variant) {
                    case 0:
                        storeConsent(this.activity);
                        break;
                    default:
                        hideBanner(this.activity);
                        break;
                }
                break;
            default:
                switch (this.variant) {
                    case 0:
                        storeConsent(this.activity);
                        break;
                    default:
                        hideBanner(this.activity);
                        break;
                }
                break;
        }
        return Unit.INSTANCE;
    }

    private static void storeConsent(MainActivity mainActivity) {
        // When the activity is finishing, neither the preference write nor the banner load
        // happens.
        if (!mainActivity.isFinishing()) {
            AppUtilsKt.setBooleanPref(mainActivity, "gdpr_obtained", true);
            mainActivity.loadBannerAd();
        }
    }

    private static void hideBanner(MainActivity mainActivity) {
        mainActivity.hideBannerAd();
    }
}
