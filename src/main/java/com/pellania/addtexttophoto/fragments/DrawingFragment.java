package com.pellania.addtexttophoto.fragments;

import app.images.data.AdLoadCallback;
import app.images.data.ImageRequestBuilder;
import app.images.data.ImageRequestManager;
import app.images.data.AppUtilsKt;

import state.AppState;

import data.BlurHelper;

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
import com.google.android.material.datepicker.l_2;
import com.pellania.addtexttophoto.MainActivity;

import transitions.TransitionFactory;

import java.io.File;

import adrequest.AdOptions;
import adrequest.AdOptionsBuilder;

import interstitial.InterstitialLoader;

import keys.VersionKey;

import text.StringSplitter;

import checks.Preconditions;

public final class DrawingFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;
    public boolean hasPendingResult;
    public BlurHelper binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Preconditions.checkParameter("inflater", inflater);
        View view = inflater.inflate(2131492925, container, false);
        int i = 2131296445;
        Button button1 = (Button) f_2.e(2131296445, view);
        if (button1 != null) {
            i = 2131296446;
            ImageButton imageButton = (ImageButton)f_2.e(2131296446, view);
            if (imageButton != null) {
                i = 2131296623;
                ImageView imageView = (ImageView)f_2.e(2131296623, view);
                if (imageView != null) {
                    ConstraintLayout layout_main = (ConstraintLayout) view;
                    BlurHelper blurHelper = new BlurHelper(layout_main, button1, imageButton, imageView, layout_main);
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
        this.mCalled = true;
        if (this.hasPendingResult) {
            AppState.hasPendingResult = true;
            ((MainActivity) this.requireActivity()).handleDeepLink();
        } else {
            AppState.hasPendingResult = false;
            AppState.resumedWithoutResult = true;
            MainActivity mainActivity = (MainActivity) this.requireActivity();
            // Load a new ad once more than 50 minutes have passed since the last one
            int elapsedMinutes = (int) ((System.currentTimeMillis() - mainActivity.adTimestamp) / 1000.0F / 60.0F);
            if (elapsedMinutes > 50 && !mainActivity.adRequested) {
                mainActivity.interstitialAd = null;
                AdOptionsBuilder adRequest = new AdOptionsBuilder();
                AdOptions loadCallback = new AdOptions(adRequest);
                mainActivity.adRequested = true;
                String adUnitId = mainActivity.getString(2131886112);
                InterstitialLoader.load(mainActivity, adUnitId, loadCallback, new AdLoadCallback(mainActivity));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkParameter("view", view);
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) this.requireActivity()).setDrawerOpenState(false);
        this.clearActivityCallbacks();
        ((MainActivity) this.requireActivity()).updateToolbarLayout(false);
        String lastimagepath = AppUtilsKt.getStringPref((MainActivity) this.requireActivity(), "lcit", "");
        ((MainActivity) this.requireActivity()).setToolbarTitle(lastimagepath);
        String imagepath = AppUtilsKt.getStringPref((MainActivity) this.requireActivity(), "", null);
        if (imagepath != null) {
            Uri uri = Uri.parse(imagepath);
            ImageRequestBuilder imageRequest = ((ImageRequestManager) com.bumptech.glide.b_2.e(this)).loadUri(uri);
            Preconditions.checkNotNull(uri);
            // The file's modification time or the numeric last path segment serves as cache signature
            boolean checkIfFile = StringSplitter.sameText("file", uri.getScheme(), true);
            long j = 0L;
            if (checkIfFile) {
                String scheme = uri.toString();
                Preconditions.checkValue("toString(...)", scheme);
                String substring = scheme.substring(7);
                Preconditions.checkValue("substring(...)", substring);
                File photo = new File(substring);
                if (photo.canRead()) {
                    j = photo.lastModified();
                }
            } else {
                try {
                    String lastPathSegment = uri.getLastPathSegment();
                    Preconditions.checkNotNull(lastPathSegment);
                    j = Long.parseLong(lastPathSegment);
                } catch (Exception ignored) {}
            }
            Long modifiedDate = j;
            imageRequest.withSignature(new VersionKey(modifiedDate)).K(TransitionFactory.create()).D((ImageView) this.binding.third);
        }
        l_2 clickHandler = new l_2(8, this);
        ((Button) this.binding.first).setOnClickListener(clickHandler);
        ((ImageButton) this.binding.second).setOnClickListener(clickHandler);
        ((ImageView) this.binding.third).setOnClickListener(clickHandler);
    }
}
