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

    // ---- editor ----
    /** 4 dp in pixels: the canvas's tap slop and the sizes of its labels are based on it. */
    public static int toolbarSpacing = Math.round(android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, 4, android.content.res.Resources.getSystem().getDisplayMetrics()));
    /** The icon on the selection box's resize corner; with rotatorBmp and moveBmp, set by loadHandleBitmaps. */
    public static android.graphics.Bitmap resizeBmp;
    /** Held while the canvas draws and while the session is saved, so neither sees the other half done. */
    public static final Object lock = new Object();

    public MyApp getMyApp() {
        return (MyApp) getApplication();
    }

    /** Draws the handle icons once, at their drawables' size. */
    public void loadHandleBitmaps() {
        if (resizeBmp != null) {
            return;
        }
        resizeBmp = drawableBitmap(R.drawable.editor_handle_resize);
    }

    private android.graphics.Bitmap drawableBitmap(int id) {
        android.graphics.drawable.Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, id);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The tools toolbar: the vertical one in landscape, the horizontal one otherwise. */
    public android.view.View getToolbarView() {
        boolean landscape = getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? binding.rvToolbarVer : binding.rvToolbarHor;
    }

    /** Shows or hides the tools toolbar, e.g. to give a stroke being drawn the whole canvas. */
    public void setToolbarVisible(boolean visible) {
        getToolbarView().setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
