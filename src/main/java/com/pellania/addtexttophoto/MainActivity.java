package com.pellania.addtexttophoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.MainBinding;

/** The app's one activity: hosts the screens. */
public class MainActivity extends AppCompatActivity {

    public MainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).mainActivity = this;
        setContentView(R.layout.activity_main);
        binding = new MainBinding(findViewById(R.id.drawerLayout));
        setSupportActionBar(binding.toolbar);
    }

    // ---- ads ----
    /** The interstitial ad, once loaded (AdLoadCallback). */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /** An interstitial load is under way. */
    public boolean adRequested;
    /** When the last interstitial load ended, in ms. */
    public long adTimestamp;
    /** Runs once when the pending interstitial load ends. */
    public kotlin.jvm.functions.Function0<kotlin.Unit> pendingCallback;
    /** The native ad shown by AdDialogFragment, once loaded. */
    public com.google.android.gms.ads.nativead.NativeAd nativeAd;
    /** A native ad load is under way. */
    public boolean adLoading;
    /** The banner. */
    public com.google.android.gms.ads.AdView adView;
    public boolean adReady;
    /** Held true while the editor session is being saved. */
    public boolean adsPaused;
    public long lastAdRequestTime;

    /** Loads a native ad unless one is held or loading. */
    public void loadAdIfNeeded() {
        if (nativeAd != null || adLoading) {
            return;
        }
        adLoading = true;
        new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.ad_unit_native))
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    adLoading = false;
                })
                .withAdListener(new app.images.data.AdEventHandler(this, 0))
                .build()
                .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /** Loads the banner (after consent); its first result goes on to loadAdIfNeeded. */
    public void loadBannerAd() {
        if (adView == null) {
            adView = new com.google.android.gms.ads.AdView(this);
        }
        adView.setVisibility(android.view.View.VISIBLE);
        adView.setAdListener(new app.images.data.AdEventHandler(this, 1));
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public void hideBannerAd() {
        if (adView != null) {
            adView.setVisibility(android.view.View.GONE);
        }
    }
}
