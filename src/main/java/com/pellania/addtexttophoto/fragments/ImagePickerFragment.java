package com.pellania.addtexttophoto.fragments;

import app.images.data.EditorViewModel;
import app.images.data.ImageHelper;

import data.LandingBinding;

import app.ui.handlers.BaseFragment;
import app.ui.handlers.ImagePickerAdapter;
import app.ui.handlers.ImagePickerLambda;

import viewmodel.ImagePickerViewModel;
import viewmodel.LoadImagesTask;
import viewmodel.LoadState;
import viewmodel.ProcessImageTask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.r0_2;
import androidx.lifecycle.m0_2;

import com.bumptech.glide.f_2;
import com.google.android.material.datepicker.l_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.addtexttophoto.MainActivity;

import bundles.ActivityLauncher;

import pairs.StylePair;

import observers.ObserverWrapper;

import contracts.ResultContract;

import results.ResultCallback;

import providers.ViewModelSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import functions.ClickAction;

import coroutines.ViewModelScope;

import checks.Preconditions;

public final class ImagePickerFragment extends BaseFragment {
    public static final int thumbnailSize = (int) (((float) (EditorViewModel.maxBitmapSize.x / 4)) * 0.9f);
    public final ArrayList items;
    public ImagePickerAdapter adapter;
    public ImagePickerViewModel viewModel;
    public ClickAction pickerCallback;
    public GridView listView;
    public LandingBinding binding;

    public ImagePickerFragment() {
        items = new ArrayList();
    }

    @Override
    public final void onAttach(Context context) {
        Preconditions.checkParameter("context", context);
        super.onAttach(context);
        this.registerForActivityResult(new ResultCallback(6, this), new ResultContract(0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Preconditions.checkParameter("inflater", inflater);
        View view = inflater.inflate(2131492927, container, false);
        int i = 2131296554;
        FloatingActionButton touchTarget1 = (FloatingActionButton)f_2.e(2131296554, view);
        if (touchTarget1 != null) {
            i = 2131296555;
            FloatingActionButton gallery = (FloatingActionButton)f_2.e(2131296555, view);
            if (gallery != null) {
                i = 2131296556;
                FloatingActionButton action_settings = (FloatingActionButton)f_2.e(2131296556, view);
                if (action_settings != null) {
                    i = 2131296599;
                    GridView nav_update_app = (GridView)f_2.e(2131296599, view);
                    if (nav_update_app != null) {
                        ConstraintLayout layout_main = (ConstraintLayout) view;
                        TextView open_drawer_marginStart = (TextView)f_2.e(2131296747, view);
                        if (open_drawer_marginStart != null) {
                            LandingBinding postsScreen = new LandingBinding(layout_main, touchTarget1, gallery, action_settings, nav_update_app, layout_main, open_drawer_marginStart);
                            this.binding = postsScreen;
                            Preconditions.checkValue("mainLayout", layout_main);
                            return layout_main;
                        }
                        i = 2131296747;
                    }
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
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkParameter("view", view);
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) this.requireActivity()).lockDrawerShowBack();
        this.clearActivityCallbacks();
        ((MainActivity) this.requireActivity()).updateToolbarLayout(false);
        GridView listView = (GridView) this.binding.fourth;
        Preconditions.checkValue("grid", listView);
        this.listView = listView;
        ImagePickerAdapter imagePickerAdapter = new ImagePickerAdapter(this);
        this.adapter = imagePickerAdapter;
        int i = 0;
        pickerCallback = new ImagePickerLambda(this, i);
        GridView gridView = this.listView;
        if (gridView != null) {
            gridView.setAdapter(imagePickerAdapter);
            l_2 clickListener = new l_2(10, this);
            ((FloatingActionButton) this.binding.third).setOnClickListener(clickListener);
            ((FloatingActionButton) this.binding.first).setOnClickListener(clickListener);
            ((FloatingActionButton) this.binding.second).setOnClickListener(clickListener);
            // Show the Google Photos button with the app's icon only when the app is installed
            PackageManager packageManager = ((MainActivity) this.requireActivity()).getPackageManager();
            try {
                packageManager.getPackageInfo("com.google.android.apps.photos", 1);
                try {
                    Drawable drawable = ((MainActivity) this.requireActivity()).getPackageManager().getApplicationIcon("com.google.android.apps.photos");
                    Preconditions.checkValue("getApplicationIcon(...)", drawable);
                    ((FloatingActionButton) this.binding.third).setImageDrawable(drawable);
                    ((FloatingActionButton) this.binding.third).f(true);
                } catch (Exception e) {
                    ((FloatingActionButton) this.binding.third).d(true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                ((FloatingActionButton) this.binding.third).d(true);
            }
            m0_2 store = (m0_2) this;
            this.viewModel = (ImagePickerViewModel) new ViewModelSupplier(store).get(ImagePickerViewModel.class);
            ImagePickerViewModel imagesModel = this.viewModel;
            r0_2 imagesOwner = this.getViewLifecycleOwner();
            ImagePickerLambda imagesObserver = new ImagePickerLambda(this, 1);
            imagesModel.imagesState.e(imagesOwner, new ObserverWrapper(2, imagesObserver));
            ImagePickerViewModel photoModel = this.viewModel;
            if (photoModel != null) {
                r0_2 photoOwner = this.getViewLifecycleOwner();
                ImagePickerLambda photoObserver = new ImagePickerLambda(this, 2);
                photoModel.photoState.e(photoOwner, new ObserverWrapper(2, photoObserver));
                ImagePickerViewModel loadModel = this.viewModel;
                if (loadModel != null) {
                    LoadState initial = LoadState.LOADING;
                    loadModel.imagesState.g(initial);
                    Preconditions.launch(ViewModelScope.of(loadModel), null, new LoadImagesTask(loadModel, null), 3);
                    return;
                }
            }
            Preconditions.throwUninitialized("viewModel");
            throw null;
        }
        Preconditions.throwUninitialized("listView");
        throw null;
    }

    @Override
    public final void onLoadComplete() {
        ((MainActivity) this.requireActivity()).handleDeepLink();
    }

    @Override
    public final void onSelectionChanged(int i) {
        ((MainActivity) this.requireActivity()).requestStoragePermission(i);
    }

    @Override
    public final void onPageSelected(int i) {
        if (i == 100) {
            this.launchCamera();
        }
    }

    public final void handleImageUri(Uri imageUri) {
        Boolean getImageForAction = null;
        BaseBundle mArgs = this.mArguments;
        Bundle lastInstanceState = (Bundle) ((mArgs != null) ? mArgs.get("data") : null);
        if (lastInstanceState != null) {
            getImageForAction = lastInstanceState.getBoolean("get_photo", false);
        }
        if (Preconditions.areEqual(getImageForAction, Boolean.TRUE)) {
            ImagePickerViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                Preconditions.checkParameter("imageUri", imageUri);
                LoadState previousState = LoadState.LOADING;
                viewModel.photoState.g(previousState);
                Preconditions.launch(ViewModelScope.of(viewModel), null, new ProcessImageTask(viewModel, imageUri, null), 3);
                return;
            }
            Preconditions.throwUninitialized("viewModel");
            throw null;
        }
        String resultUriString = imageUri.toString();
        com.bumptech.glide.e_2.w(this, "image_chosen", ActivityLauncher.toBundle(new StylePair("image_chosen", resultUriString)));
        ((MainActivity) this.requireActivity()).handleDeepLink();
    }

    public final void launchCamera() {
        MainActivity mainActivity = (MainActivity) this.requireActivity();
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (mainActivity.requestPermission(100, permission)) {
            int needMakeFile = 20;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File fileDirectory = new File(((MainActivity) this.requireActivity()).getFilesDir(), "camera");
            fileDirectory.mkdirs();
            ImageHelper.prepareDir(fileDirectory);
            Calendar calendar = Calendar.getInstance();
            int dd = calendar.get(5);
            int mm = calendar.get(2) + 1;
            int yy = calendar.get(1);
            int h = calendar.get(10);
            int m = calendar.get(12);
            int s = calendar.get(13);
            StringBuilder sb = new StringBuilder("AddTextToPhoto(");
            sb.append(dd).append("-");
            sb.append(mm).append("-");
            sb.append(yy).append("-");
            sb.append(h).append("-");
            sb.append(m).append("-");
            sb.append(s).append(")").append(".jpg");
            String name = sb.toString();
            File filePhoto = new File(fileDirectory, name);
            MainActivity mainActivity2 = (MainActivity) this.requireActivity();
            String filePhotoPath = filePhoto.getPath();
            Preconditions.checkValue("getPath(...)", filePhotoPath);
            Uri uriPhotoPath;
            if (Build.VERSION.SDK_INT <= 23) {
                uriPhotoPath = Uri.fromFile(filePhoto);
                Preconditions.checkNotNull(uriPhotoPath);
            } else {
                String authorities = ((MainActivity) this.requireActivity()).getPackageName() + ".provider";
                uriPhotoPath = FileProvider.d((MainActivity) this.requireActivity(), filePhoto, authorities);
                Preconditions.checkNotNull(uriPhotoPath);
            }
            Uri uri = uriPhotoPath;
            intent.putExtra("output", uri);
            this.startActivityForResult(intent, needMakeFile);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 || requestCode == 20 || requestCode == 30 || requestCode == 40) {
            if (data != null || requestCode == 20) {
                Uri resultImageUri;
                if ((resultImageUri = ImageHelper.getResultUri(requestCode, resultCode, data)) != null) {
                    this.handleImageUri(resultImageUri);
                }
            }
        }
    }
}
