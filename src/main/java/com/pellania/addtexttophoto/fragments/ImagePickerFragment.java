/*
 * Lets the user choose an image from a grid of device images, the camera, a gallery picker, or the
 * app with package com.google.android.apps.photos; a GetContent picker is also registered in
 * onAttach. A view model scoped to this fragment loads the grid on an IO coroutine and reports
 * progress through imagesState and photoState, which observers created here watch. Every chosen
 * URI ends in handleImageUri. When the arguments carry get_photo set to true, the view model
 * processes the photo; otherwise the URI goes back as the "image_chosen" fragment result and the
 * activity's handleDeepLink runs. Camera shots are written to a file whose path is kept in
 * ImageHelper.pendingPath.
 */
package com.pellania.addtexttophoto.fragments;

import app.images.data.EditorViewModel;
import app.images.data.ImageHelper;

import app.images.data.MediaItem;
import databinding.PickerFragmentBinding;

import app.ui.handlers.BaseFragment;
import app.ui.handlers.ImagePickerAdapter;
import app.ui.handlers.ImagePickerLambda;
import app.ui.handlers.ThumbnailViewHolder;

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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bumptech.glide.f_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.addtexttophoto.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Dispatchers;

import runtime.Preconditions;

public final class ImagePickerFragment extends BaseFragment {
    /**
     * The integer division by 4 happens before the scaling. An x of 1080 gives 270, then 243.0,
     * which is stored as 243.
     */
    public static final int thumbnailSize = (int) (((float) (EditorViewModel.maxBitmapSize.x / 4)) * 0.9f);
    /**
     * Backs the grid; onThumbnailClick indexes it by the position stored in a thumbnail's tag.
     */
    public final ArrayList<MediaItem> items;
    public ImagePickerAdapter adapter;
    public ImagePickerViewModel viewModel;
    /**
     * Receives the URI of a clicked thumbnail and is set in onViewCreated.
     */
    public Function1 pickerCallback;
    public GridView listView;
    public PickerFragmentBinding binding;

    public ImagePickerFragment() {
        items = new ArrayList<>();
    }

    @Override
    public final void onAttach(Context context) {
        Preconditions.checkParameter("context", context);
        super.onAttach(context);
        // Registration must happen before the fragment is created, which is why it is done in
        // onAttach. The callback gets null when the user backs out without choosing, and that case
        // is ignored.
        this.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                this.handleImageUri(uri);
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameter("inflater", inflater);
        View view = inflater.inflate(2131492927, container, false);
        // i tracks the ID being looked up, so the exception names the first missing view.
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
                        // This view is looked up only after the root cast. If it is missing, i is
                        // set to its ID below.
                        TextView open_drawer_marginStart = (TextView)f_2.e(2131296747, view);
                        if (open_drawer_marginStart != null) {
                            PickerFragmentBinding postsScreen = new PickerFragmentBinding(layout_main, touchTarget1, gallery, action_settings, nav_update_app, layout_main, open_drawer_marginStart);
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
        // Variant 0 is the callback that onThumbnailClick calls with the chosen item's URI.
        // Variants 1 and 2 below observe the images state and the photo state.
        pickerCallback = new ImagePickerLambda(this, i);
        GridView gridView = this.listView;
        if (gridView != null) {
            gridView.setAdapter(imagePickerAdapter);
            // The camera button takes a photo; the others pick an image from the gallery or from
            // Google Photos.
            View.OnClickListener clickListener = v -> {
                // The photos-app button is the fall-through case: any view other than the camera
                // and gallery buttons starts the pick limited to that package, with code 30.
                if (v == this.binding.first) {
                    this.launchCamera();
                } else if (v == this.binding.second) {
                    this.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 10);
                } else {
                    this.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*").setPackage("com.google.android.apps.photos"), 30);
                }
            };
            ((FloatingActionButton) this.binding.third).setOnClickListener(clickListener);
            ((FloatingActionButton) this.binding.first).setOnClickListener(clickListener);
            ((FloatingActionButton) this.binding.second).setOnClickListener(clickListener);
            // Show the Google Photos button with the app's icon only when the app is installed
            PackageManager packageManager = ((MainActivity) this.requireActivity()).getPackageManager();
            try {
                // This throws NameNotFoundException when the photos app is not installed, which
                // hides its button. A failure to load its icon hides the button too.
                packageManager.getPackageInfo("com.google.android.apps.photos", 1);
                try {
                    Drawable drawable = ((MainActivity) this.requireActivity()).getPackageManager().getApplicationIcon("com.google.android.apps.photos");
                    Preconditions.checkValue("getApplicationIcon(...)", drawable);
                    ((FloatingActionButton) this.binding.third).setImageDrawable(drawable);
                    ((FloatingActionButton) this.binding.third).show();
                } catch (Exception e) {
                    ((FloatingActionButton) this.binding.third).hide();
                }
            } catch (PackageManager.NameNotFoundException e) {
                ((FloatingActionButton) this.binding.third).hide();
            }
            ViewModelStoreOwner store = (ViewModelStoreOwner) this;
            // The view model is scoped to this fragment, so it and its running tasks survive a
            // recreated view or a configuration change.
            this.viewModel = (ImagePickerViewModel) new ViewModelProvider(store).get(ImagePickerViewModel.class);
            ImagePickerViewModel imagesModel = this.viewModel;
            LifecycleOwner imagesOwner = this.getViewLifecycleOwner();
            ImagePickerLambda imagesObserver = new ImagePickerLambda(this, 1);
            // The observers use the view's lifecycle, so they stop with the view and are not
            // stacked when the view is recreated.
            imagesModel.imagesState.observe(imagesOwner, imagesObserver::invoke);
            ImagePickerViewModel photoModel = this.viewModel;
            if (photoModel != null) {
                LifecycleOwner photoOwner = this.getViewLifecycleOwner();
                ImagePickerLambda photoObserver = new ImagePickerLambda(this, 2);
                photoModel.photoState.observe(photoOwner, photoObserver::invoke);
                ImagePickerViewModel loadModel = this.viewModel;
                if (loadModel != null) {
                    LoadState initial = LoadState.LOADING;
                    // LOADING is set synchronously before the IO coroutine starts, so the observer
                    // shows the loading state first. The task runs in the view model's scope, so
                    // it outlives this view.
                    loadModel.imagesState.setValue(initial);
                    Preconditions.launch(ViewModelKt.getViewModelScope(loadModel), Dispatchers.getIO(), new LoadImagesTask(loadModel, null), 2);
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
        // 100 matches the code that launchCamera passes to requestPermission, so receiving it
        // starts launchCamera again. Any other value is ignored.
        if (i == 100) {
            this.launchCamera();
        }
    }

    /** A thumbnail click picks the image its cell shows (the preview's tag holds the position). */
    public final void onThumbnailClick(View thumbnail) {
        // The cast to Integer and the list lookup throw if the tag is missing or the position is
        // outside items.
        ThumbnailViewHolder holder = (ThumbnailViewHolder) ((View) thumbnail.getParent()).getTag();
        this.pickerCallback.invoke(this.items.get((Integer) holder.preview.getTag()).getUri());
    }

    public final void handleImageUri(Uri imageUri) {
        // This stays null when there are no arguments or no "data" bundle, and areEqual then
        // reports false, so the URI is returned as a result. With arguments {data: {get_photo:
        // true}}, the photo is processed instead.
        Boolean getImageForAction = null;
        BaseBundle mArgs = this.getArguments();
        Bundle lastInstanceState = (Bundle) ((mArgs != null) ? mArgs.get("data") : null);
        if (lastInstanceState != null) {
            getImageForAction = lastInstanceState.getBoolean("get_photo", false);
        }
        if (Preconditions.areEqual(getImageForAction, Boolean.TRUE)) {
            ImagePickerViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                Preconditions.checkParameter("imageUri", imageUri);
                LoadState previousState = LoadState.LOADING;
                // photoState becomes LOADING before ProcessImageTask starts on the IO dispatcher,
                // so its observer sees the loading state first.
                viewModel.photoState.setValue(previousState);
                Preconditions.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), new ProcessImageTask(viewModel, imageUri, null), 2);
                return;
            }
            Preconditions.throwUninitialized("viewModel");
            throw null;
        }
        String resultUriString = imageUri.toString();
        // The listener for "image_chosen" receives the URI as a string under the same key, and
        // then the activity's handleDeepLink runs.
        FragmentKt.setFragmentResult(this, "image_chosen", BundleKt.bundleOf(new kotlin.Pair("image_chosen", resultUriString)));
        ((MainActivity) this.requireActivity()).handleDeepLink();
    }

    public final void launchCamera() {
        MainActivity mainActivity = (MainActivity) this.requireActivity();
        // API 33 and later ask for READ_MEDIA_IMAGES, and earlier versions ask for
        // WRITE_EXTERNAL_STORAGE. Nothing happens unless requestPermission returns true.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (mainActivity.requestPermission(100, permission)) {
            // 20 is the camera request code, which onActivityResult accepts even when data is
            // null.
            int needMakeFile = 20;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File fileDirectory = new File(((MainActivity) this.requireActivity()).getFilesDir(), "camera");
            // Creates files/camera if it is absent, before ImageHelper.prepareDir works on it.
            fileDirectory.mkdirs();
            ImageHelper.prepareDir(fileDirectory);
            Calendar calendar = Calendar.getInstance();
            int dd = calendar.get(5);
            // Calendar months start at 0, hence the +1. The file name follows the pattern
            // AddTextToPhoto(day-month-year-hour-minute-second).jpg.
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
            // The path is kept in a static field because the camera writes the file itself and its
            // result intent may carry no data.
            ImageHelper.pendingPath = filePhotoPath;
            Uri uriPhotoPath;
            // API 23 and below take a plain file URI. From API 24, a file URI passed to another
            // app throws FileUriExposedException, so a FileProvider content URI under the
            // authority "package name + .provider" is used instead.
            if (Build.VERSION.SDK_INT <= 23) {
                uriPhotoPath = Uri.fromFile(filePhoto);
                Preconditions.checkNotNull(uriPhotoPath);
            } else {
                String authorities = ((MainActivity) this.requireActivity()).getPackageName() + ".provider";
                uriPhotoPath = FileProvider.getUriForFile((MainActivity) this.requireActivity(), authorities, filePhoto);
                Preconditions.checkNotNull(uriPhotoPath);
            }
            Uri uri = uriPhotoPath;
            // "output" is the extra key naming where the camera app writes the full-size photo.
            intent.putExtra("output", uri);
            this.startActivityForResult(intent, needMakeFile);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery (10), camera (20), photos-app (30) and 40 codes are handled. Data may
        // be null only for the camera, whose photo is already at the output URI.
        if (requestCode == 10 || requestCode == 20 || requestCode == 30 || requestCode == 40) {
            if (data != null || requestCode == 20) {
                Uri resultImageUri;
                // ImageHelper.getResultUri turns the codes and data into a URI, and a null result
                // is dropped.
                if ((resultImageUri = ImageHelper.getResultUri(requestCode, resultCode, data)) != null) {
                    this.handleImageUri(resultImageUri);
                }
            }
        }
    }
}
