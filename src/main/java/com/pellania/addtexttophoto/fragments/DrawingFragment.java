/*
 * Shows the last saved image, read by URI from the "lcdu" preference, under a toolbar title from
 * the "lcit" preference. Tapping the button, the image button or the image opens it in an external
 * viewer. That tap sets hasPendingResult, so the next onResume calls the activity's handleDeepLink
 * instead of taking the ad path. Otherwise, onResume starts a new interstitial ad load when more
 * than 50 minutes have passed since the activity's adTimestamp and no request is in flight.
 */
package com.pellania.addtexttophoto.fragments;

import app.images.data.AdLoadCallback;
import app.images.data.ImageRequestBuilder;
import app.images.data.ImageRequestManager;
import app.images.data.AppUtilsKt;

import state.AppState;

import app.bindings.DrawingBinding;

import app.ui.handlers.BaseFragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.f_2;
import android.content.Intent;
import com.pellania.addtexttophoto.MainActivity;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.bumptech.glide.signature.ObjectKey;

import kotlin.text.StringsKt;

import runtime.Preconditions;

public final class DrawingFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set by the click handler just before the viewer starts, and read by onResume when the user
     * comes back.
     */
    public boolean hasPendingResult;
    /**
     * Valid only between onCreateView and onDestroyView, and null at other times.
     */
    public DrawingBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameter("inflater", inflater);
        View view = inflater.inflate(2131492925, container, false);
        // i holds the ID being looked up, so the exception names the first view that is missing.
        // For example, a found button with no image button reports 2131296446.
        int i = 2131296445;
        Button button1 = (Button) f_2.e(2131296445, view);
        if (button1 != null) {
            i = 2131296446;
            ImageButton imageButton = (ImageButton)f_2.e(2131296446, view);
            if (imageButton != null) {
                i = 2131296623;
                ImageView imageView = (ImageView)f_2.e(2131296623, view);
                if (imageView != null) {
                    // The root is itself the main layout, so it is passed twice to the binding.
                    ConstraintLayout layout_main = (ConstraintLayout) view;
                    DrawingBinding blurHelper = new DrawingBinding(layout_main, button1, imageButton, imageView, layout_main);
                    this.binding = blurHelper;
                    Preconditions.checkValue("mainLayout", layout_main);
                    return layout_main;
                }
            }
        }
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.hasPendingResult) {
            // Copies the local flag into AppState before handing control back to the activity.
            AppState.hasPendingResult = true;
            ((MainActivity) this.requireActivity()).handleDeepLink();
        } else {
            AppState.hasPendingResult = false;
            AppState.resumedWithoutResult = true;
            MainActivity mainActivity = (MainActivity) this.requireActivity();
            // Load a new ad once more than 50 minutes have passed since the last one
            int elapsedMinutes = (int) ((System.currentTimeMillis() - mainActivity.adTimestamp) / 1000.0F / 60.0F);
            // Elapsed time is truncated to whole minutes. 3,060,000 ms gives 51 and loads, while
            // 3,000,000 ms gives exactly 50 and does not. adRequested is set below before the load
            // starts, which stops a second resume from starting another load.
            if (elapsedMinutes > 50 && !mainActivity.adRequested) {
                // Drops the previous ad before the replacement is requested.
                mainActivity.interstitialAd = null;
                AdRequest.Builder adRequest = new AdRequest.Builder();
                AdRequest loadCallback = adRequest.build();
                mainActivity.adRequested = true;
                String adUnitId = mainActivity.getString(2131886112);
                InterstitialAd.load(mainActivity, adUnitId, loadCallback, new AdLoadCallback(mainActivity));
            }
        }
    }

    /** Back (the key or the toolbar's arrow) leaves the screen for the one it came from. */
    @Override
    public final void onLoadComplete() {
        ((MainActivity) this.requireActivity()).handleDeepLink();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkParameter("view", view);
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) this.requireActivity()).setDrawerOpenState(false);
        this.clearActivityCallbacks();
        ((MainActivity) this.requireActivity()).updateToolbarLayout(false);
        // A missing title preference gives an empty title. A missing image preference gives null,
        // so no image is loaded and taps do nothing.
        String lastimagepath = AppUtilsKt.getStringPref((MainActivity) this.requireActivity(), "lcit", "");
        ((MainActivity) this.requireActivity()).setToolbarTitle(lastimagepath);
        String imagepath = AppUtilsKt.getStringPref((MainActivity) this.requireActivity(), "lcdu", null);
        if (imagepath != null) {
            Uri uri = Uri.parse(imagepath);
            ImageRequestBuilder imageRequest = ((ImageRequestManager) com.bumptech.glide.Glide.with(this)).loadUri(uri);
            Preconditions.checkNotNull(uri);
            // The file's modification time or the numeric last path segment serves as cache signature
            boolean checkIfFile = StringsKt.equals("file", uri.getScheme(), true);
            long j = 0L;
            if (checkIfFile) {
                String scheme = uri.toString();
                Preconditions.checkValue("toString(...)", scheme);
                String substring = scheme.substring(7);
                Preconditions.checkValue("substring(...)", substring);
                File photo = new File(substring);
                // An unreadable file keeps the signature at 0.
                if (photo.canRead()) {
                    j = photo.lastModified();
                }
            } else {
                try {
                    String lastPathSegment = uri.getLastPathSegment();
                    Preconditions.checkNotNull(lastPathSegment);
                    // A URI ending in a number, such as .../media/42, gives 42. A non-numeric
                    // segment throws NumberFormatException, which is swallowed, leaving j at 0.
                    j = Long.parseLong(lastPathSegment);
                } catch (Exception ignored) {}
            }
            Long modifiedDate = j;
            imageRequest.signature(new ObjectKey(modifiedDate)).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) this.binding.third);
        }
        // All three views open the saved image in a viewer app; coming back goes on in onResume.
        View.OnClickListener clickHandler = v -> {
            if (imagepath != null) {
                // Set before startActivity so that onResume, which runs on return from the viewer,
                // takes the handleDeepLink branch.
                this.hasPendingResult = true;
                // The read-permission flag lets the viewer open a content URI that this app can
                // read.
                this.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(imagepath), "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        };
        ((Button) this.binding.first).setOnClickListener(clickHandler);
        ((ImageButton) this.binding.second).setOnClickListener(clickHandler);
        ((ImageView) this.binding.third).setOnClickListener(clickHandler);
    }
}
