package com.pellania.addtexttophoto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.AndroidGraphics;
import com.pellania.framework.impl.AndroidPixmap;
import com.pellania.framework.interfaces.Screen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.MainBinding;

import app.images.data.ActionItem;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;

import java.util.LinkedHashMap;

/** The app's one activity: hosts the screens. */
public class MainActivity extends AppCompatActivity {

    public MainBinding binding;

    /** The editor's state, shared by the screens. */
    public EditorViewModel viewModel;
    /** The last preview drawn of the canvas. */
    public static Bitmap lastPreviewBitmap;
    /** The startup tips show on Landing until they are dismissed ("key_st"). */
    public boolean showStartupTips;
    /** Set while the editor holds a project opened from My projects. */
    public boolean projectLoaded;
    /** The toolbar actions of the current screen, by id. */
    public final LinkedHashMap<Integer, ActionItem> toolbarItems = new LinkedHashMap<>();
    /** The MediaStore column that holds an image's file name. */
    public static String displayNameKey = MediaStore.MediaColumns.DISPLAY_NAME;
    /** The last thumbnail drawn for a project. */
    public static Bitmap cachedBitmap;
    /** Set by KeyboardVisibilityListener while the soft keyboard is shown. */
    public boolean keyboardVisible;
    /** Set while the editor screen is showing. */
    public boolean editorVisible;
    /** Set once the editor's state has been restored at start. */
    public boolean isAppFullyInitialized;
    /** How many jobs the progress circle is shown for. */
    private int busyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).mainActivity = this;
        setContentView(R.layout.activity_main);
        binding = new MainBinding(findViewById(R.id.drawerLayout));
        setSupportActionBar(binding.toolbar);
        // The toolbar's button: the drawer icon opens the drawer, the back arrow goes back.
        binding.toolbar.setNavigationOnClickListener(new app.images.data.ActionClickListener(this, 0));
        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(EditorViewModel.class);
        showStartupTips = AppUtilsKt.getBooleanPref(this, "key_st", true);
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).contains("landscape")) {
            setFullscreenOrientation(AppUtilsKt.getBooleanPref(this, "landscape", false), false);    // the stored choice
        }
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(getIntent().getAction())) viewModel.setLaunchIntent(getIntent());
        new app.images.data.ConsentManager(this, new app.images.data.GdprCallbackTask(this, 0));
        toolbarHorAdapter = new app.editor.ToolAdapter(this, 0);
        toolbarHorAdapter.listener = new app.images.data.ActivityActions(this, 2);
        binding.rvToolbarHor.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this,
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        binding.rvToolbarHor.setAdapter(toolbarHorAdapter);
        toolbarVerAdapter = new app.editor.ToolAdapter(this, 1);
        toolbarVerAdapter.listener = new app.images.data.ActivityActions(this, 3);
        binding.rvToolbarVer.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        binding.rvToolbarVer.setAdapter(toolbarVerAdapter);
        binding.navView.setNavigationItemSelectedListener(item -> {
            binding.drawerLayout.closeDrawers();
            return currentFragment != null && currentFragment.onMenuItemSelected(item);
        });
        binding.searchView.setOnQueryTextListener(new app.images.data.SearchQueryListener(this));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The current screen handles back; while an older canvas screen is set, its own
                // handler does.
                if (currentFragment != null && screen == null) {
                    currentFragment.onLoadComplete();
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
        androidx.navigation.fragment.NavHostFragment navHost = (androidx.navigation.fragment.NavHostFragment)
                getSupportFragmentManager().findFragmentById(R.id.navHost);
        navHost.getNavController().setGraph(R.xml.nav_graph);
        if (savedInstanceState == null && viewModel.getLaunchIntent() == null) {
            // The editor's work of the last run comes back (session.txt), unless an image was
            // shared to the app: that one opens instead.
            E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), null, (kotlin.jvm.functions.Function2)
                    (scope, cont) -> app.images.data.RestoreSessionKt.restoreSession(this, (kotlin.coroutines.Continuation) cont), 3);
        }
    }

    public EditorViewModel getViewModel() {
        return viewModel;
    }

    /** Shows the progress circle until as many decrementBusy calls have come. */
    public void showPleaseWait(Integer messageId, kotlin.jvm.functions.Function0 onCancel) {
        busyCount++;
        binding.progressCircle.setIndeterminate(true);
        binding.progressCircle.setVisibility(View.VISIBLE);
    }

    public void decrementBusy() {
        if (busyCount > 0) {
            busyCount--;
        }
        if (busyCount == 0) {
            binding.progressCircle.setVisibility(View.GONE);
        }
    }

    public static void decrementBusy(MainActivity activity) {
        activity.decrementBusy();
    }

    public void showNoImagesError() {
        Toast.makeText(this, R.string.no_images_error, Toast.LENGTH_LONG).show();
    }

    /** Leaving the app keeps the editor's work for the next run (session.txt), an empty canvas too. */
    @Override
    protected void onStop() {
        super.onStop();
        viewModel.saveSession();
    }

    /** Records that the editor's session has changes that are not saved yet. */
    public void markSessionChanged() {
        EditorViewModel.unsavedChanges = true;
    }

    public static void markSessionChanged(MainActivity activity) {
        activity.markSessionChanged();
    }

    /** The highest group index among the editor's shapes, or -1 when none is grouped. */
    public int findMaxLayerOrder() {
        int max = -1;
        for (app.shape.Shape shape : viewModel.elements) {
            max = Math.max(max, shape.groupIndex);
        }
        return max;
    }

    /** Gives the shapes, in order, the layers above every layer on the canvas. */
    public void assignLayerOrder(List<app.shape.Shape> shapes) {
        int next = 0;
        for (app.shape.Shape shape : viewModel.elements) {
            next = Math.max(next, shape.layer + 1);
        }
        for (app.shape.Shape shape : shapes) {
            shape.layer = next++;
        }
    }

    /** True while the editor holds a project that was saved or opened. */
    public boolean hasProject() {
        return viewModel.currentProject != null;
    }

    /**
     * Saves the open project (its row, thumbnail and layers) in the background with the progress
     * circle shown, then runs job.
     */
    public void runWithLoader(kotlin.jvm.functions.Function0 job) {
        showPleaseWait(null, null);
        E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), null, (kotlin.jvm.functions.Function2)
                (scope, cont) -> app.images.data.ClearCoroutineKt.clearProject(this, job, (kotlin.coroutines.Continuation) cont), 3);
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setToolbarTitleRes(int titleId) {
        setToolbarTitle(getString(titleId));
    }

    public void openDrawer() {
        binding.drawerLayout.openDrawer(Gravity.START);
    }

    /** The drawer can be opened from the toolbar's button (true), or stays closed and the button goes back (false). */
    public void setDrawerOpenState(boolean enabled) {
        binding.drawerLayout.setDrawerLockMode(enabled
                ? androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
                : androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        updateBackButton(enabled);
    }

    public void enableDrawer() {
        setDrawerOpenState(true);
    }

    /** The drawer stays closed and the toolbar shows no button. */
    public void lockDrawer() {
        binding.drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setBackButtonVisible(false);
    }

    /** Shows the back arrow in place of the drawer button, or (false) no button. */
    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            setNavigationButton(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
    }

    /** On the top screen the toolbar's button opens the drawer; elsewhere it goes back. */
    public void updateBackButton(boolean topScreen) {
        setNavigationButton(!topScreen);
    }

    /**
     * Shows the toolbar's button as the back arrow (back) or the drawer icon; ActionClickListener
     * goes back from a button tagged action_image_choose and opens the drawer from the other.
     */
    private void setNavigationButton(boolean back) {
        androidx.appcompat.graphics.drawable.DrawerArrowDrawable icon =
                new androidx.appcompat.graphics.drawable.DrawerArrowDrawable(getSupportActionBar().getThemedContext());
        icon.setProgress(back ? 1f : 0f);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        for (int i = 0; i < binding.toolbar.getChildCount(); i++) {
            View child = binding.toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == icon) {
                child.setTag(back ? getString(R.string.action_image_choose) : null);
            }
        }
    }

    public void lockDrawerShowBack() {
        lockDrawer();
        setBackButtonVisible(true);
    }

    public android.widget.SearchView searchBar() {
        return binding.searchView;
    }

    public boolean isSearchVisible() {
        return binding.searchView.getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the toolbar's search view; closing it clears the query unless it closed itself. */
    public void setSearchMode(boolean show, boolean fromClose) {
        binding.searchView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            binding.searchView.setIconified(false);
            binding.searchView.requestFocus();
        } else {
            if (!fromClose) {
                binding.searchView.setQuery("", false);
            }
            closeKeyboard(null, null);
        }
    }

    /** Hides the soft keyboard from the given view, or from the window. */
    public void closeKeyboard(View view, Object unused) {
        View target = view != null ? view : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /** Shows the text in a dialog with an OK button. */
    public void showMessageDialog(String message) {
        AppUtilsKt.showConfirmationDialog(this, null, message, getString(android.R.string.ok), getString(R.string.cancel),
                true, () -> kotlin.Unit.INSTANCE, null, null);
    }

    /** A confirmation dialog from string ids: OK runs onOk, cancel onCancel, closing it onDismiss. */
    public void showConfirmDialogByIds(Integer titleId, int messageId, kotlin.jvm.functions.Function0 onOk,
            kotlin.jvm.functions.Function0 onCancel, kotlin.jvm.functions.Function0 onDismiss) {
        AppUtilsKt.showConfirmationDialog(this, titleId != null ? getString(titleId) : null, getString(messageId),
                getString(android.R.string.ok), getString(R.string.cancel), true, onOk, onCancel, onDismiss);
    }

    /** True when the permission is held; otherwise asks for it under the request code. */
    public boolean requestPermission(int requestCode, String permission) {
        if (permissionGranted(permission)) {
            return true;
        }
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    /** The screen now shown; BaseFragment sets it when its view is created. */
    public app.ui.handlers.BaseFragment currentFragment;
    private app.editor.ToolAdapter toolbarHorAdapter;
    private app.editor.ToolAdapter toolbarVerAdapter;

    /** The current screen while it is added, and, unless any is set, resumed; else null. */
    public app.ui.handlers.BaseFragment getActiveFragment(boolean any) {
        app.ui.handlers.BaseFragment fragment = currentFragment;
        if (fragment != null && fragment.isAdded() && (any || fragment.isResumed())) {
            return fragment;
        }
        return null;
    }

    public app.editor.ToolAdapter getToolbarHorAdapter() {
        return toolbarHorAdapter;
    }

    public app.editor.ToolAdapter getToolbarVerAdapter() {
        return toolbarVerAdapter;
    }

    /**
     * Shows the current screen's visible toolbar actions in the action row. With refresh, the screen
     * has changed its items in place (enabled), which the differ can't see: the buttons are rebound.
     */
    public void updateToolbarLayout(boolean refresh) {
        ArrayList<ActionItem> items = new ArrayList<>();
        for (ActionItem item : toolbarItems.values()) {
            if (item.visible) {
                items.add(item);
            }
        }
        toolbarHorAdapter.differ.submitList(items);
        if (refresh) {
            toolbarHorAdapter.notifyDataSetChanged();
        }
        binding.rvToolbarHor.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Starts the editor on a new project (project null) or on the given one. */
    public void openEditor(app.projects.ProjectInfo project, int id) {
        viewModel.currentProject = project;
        viewModel.elements.clear();
        viewModel.flushTasks();
        // A new project starts without the photo of the work before.
        if (project == null) app.images.data.BitmapCache.clear(this);
        EditorViewModel.unsavedChanges = false;
        resumeEditor();
    }

    /** Goes back to the editor with its work as it was. */
    public void resumeEditor() {
        androidx.navigation.fragment.NavHostFragment.findNavController(
                getSupportFragmentManager().findFragmentById(R.id.navHost)).navigate(R.id.mainFragment);
    }

    /** A question from string ids: OK runs positive, cancel negative. */
    public void showDialog(int titleId, int messageId, kotlin.jvm.functions.Function0 positive,
            kotlin.jvm.functions.Function0 negative) {
        AppUtilsKt.showConfirmationDialog(this, getString(titleId), getString(messageId),
                getString(android.R.string.ok), getString(R.string.cancel), true, positive, negative, null);
    }

    public void showSavedToast() {
        Toast.makeText(this, R.string.image_saved, Toast.LENGTH_SHORT).show();
    }

    /** Tells that the image could not be trimmed to the shape. */
    public void showAlertDialog() {
        showMessageDialog(getString(R.string.trim_failed));
    }

    /**
     * Turns the screen to landscape or portrait (the option that the rotation dialog preselects);
     * with store, the choice is kept for the next start.
     */
    public void setFullscreenOrientation(boolean landscape, boolean store) {
        EditorViewModel.firstLaunch = landscape;
        setRequestedOrientation(landscape ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (store) {
            AppUtilsKt.setBooleanPref(this, "landscape", landscape);
        }
    }

    /** Leaves the current screen for the one before it. */
    public void handleDeepLink() {
        androidx.navigation.fragment.NavHostFragment.findNavController(
                getSupportFragmentManager().findFragmentById(R.id.navHost)).navigateUp();
    }

    /** Shows or hides the drawer's groups of items. */
    public void setNavigationGroupsVisible(boolean visible, int[] groupIds) {
        for (int groupId : groupIds) {
            binding.navView.getMenu().setGroupVisible(groupId, visible);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // A grant repeats the request through the current screen's onPageSelected; a refusal goes
        // to its onSelectionChanged, which explains why the permission is needed.
        new app.images.data.ActivityActions(this, granted ? 0 : 1).invoke(requestCode);
    }

    /** Runs the job when the photos permission is held; else asks for it and tells why through onMessage. */
    public void requestStoragePermission(kotlin.jvm.functions.Function0 job, kotlin.jvm.functions.Function1 onMessage) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (requestPermission(0, permission)) {
            job.invoke();
        } else {
            onMessage.invoke(getString(R.string.storage_permission_needed));
        }
    }

    /** Explains that the photos permission is needed; OK opens the app's settings to grant it. */
    public void requestStoragePermission(int requestCode) {
        AppUtilsKt.showConfirmationDialog(this, null, getString(R.string.storage_permission_needed),
                getString(R.string.open_settings), getString(R.string.cancel), true, () -> {
                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    return kotlin.Unit.INSTANCE;
                }, null, null);
    }

    /**
     * Draws the checkered placeholder that shows through the transparent parts of the canvas:
     * one pixel a cell, drawn scaled up without filtering, for a canvas of the viewport's aspect.
     */
    public void drawTiledBackground(android.graphics.RectF viewport) {
        int columns = 40;
        int rows = Math.max(1, Math.round(columns * viewport.height() / viewport.width()));
        Bitmap tiles = Bitmap.createBitmap(columns, rows, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                tiles.setPixel(x, y, (x + y) % 2 == 0 ? 0xFFFFFFFF : 0xFFD6D6D6);
            }
        }
        EditorViewModel.placeholderBitmap = tiles;
    }

    /** The canvas moved or changed size: it is drawn again from the view model's state. */
    public void updatePreviewRect() {
        EditorViewModel.needsRedraw = true;
    }

    /** The shapes of one line of the bubbles list (a serialized shape list). */
    public ArrayList<app.shape.Shape> loadLayersFromFile(int index, String layers) {
        ArrayList<app.shape.Shape> shapes = new ArrayList<>();
        app.coroutine.CoroutineUtils.Companion.parseShapes(this, layers, shapes);
        return shapes;
    }

    /** The shapes of a bubble move and style together: they form one group. */
    public static void applyBubbleStyle(ArrayList<app.shape.Shape> layers, int index) {
        for (app.shape.Shape shape : layers) {
            shape.groupIndex = index;
        }
    }

    /**
     * The template's viewport: the far corner of its shapes' boxes. Each shape's box and outline
     * path are built first, as BubbleLoader does for the bubbles of the paths pool.
     */
    public kotlin.Pair<Float, Float> layoutLayers(ArrayList<app.shape.Shape> shapes, int index) {
        float width = 0f;
        float height = 0f;
        for (app.shape.Shape shape : shapes) {
            shape.releaseCopy();
            app.shape.Shape.rebuildPath(shape);
            width = Math.max(width, shape.box.right);
            height = Math.max(height, shape.box.bottom);
        }
        return new kotlin.Pair<>(width, height);
    }

    /**
     * Keeps the background photo with the project: a photo that lies in the app's temporary
     * images folder is copied (keep) or moved into its projects folder.
     */
    public static void moveImageToProjectFolder(MainActivity activity, boolean keep) {
        app.images.data.CachedPhoto photo = EditorViewModel.bgImage;
        if (photo == null || photo.path == null) {
            return;
        }
        File source = new File(photo.path);
        if (!new File(activity.getFilesDir(), "images").equals(source.getParentFile())) {
            return;
        }
        File folder = new File(activity.getFilesDir(), "projects");
        folder.mkdirs();
        File target = new File(folder, source.getName());
        if (target.exists()) {    // another project's photo of the same name
            target = new File(folder, System.currentTimeMillis() + "_" + source.getName());
        }
        try {
            if (keep) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            photo.path = target.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the project's thumbnail (thumbnails/thumbName): its photo and shapes, 256 pixels on the long side. */
    public static void exportProjectToFile(MainActivity activity, app.projects.SessionRecord record,
            List<app.shape.Shape> elements) {
        float scale = 256f / Math.max(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
        int width = Math.max(1, Math.round(EditorViewModel.canvasWidth * scale));
        int height = Math.max(1, Math.round(EditorViewModel.canvasHeight * scale));
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(thumbnail);
        android.graphics.RectF frame = new android.graphics.RectF(0f, 0f, width, height);
        canvas.drawColor(record.bgColor);
        if (EditorViewModel.bgImage != null) {
            canvas.drawBitmap(EditorViewModel.bgImage.bitmap, null, frame, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (app.shape.Shape shape : elements) {
            shape.drawWithChildren(canvas, frame);
        }
        File folder = new File(activity.getFilesDir(), "thumbnails");
        folder.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, record.thumbName))) {
            thumbnail.compress(Bitmap.CompressFormat.WEBP, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The project is stored: the editor's work counts as saved. */
    public static void persistProjectState(MainActivity activity, int projectId) {
        EditorViewModel.unsavedChanges = false;
    }

    /**
     * Stores the bitmap as a PNG pixmap row of the current project; returns the row id and the
     * PNG's size in bytes.
     */
    public kotlin.Pair<Long, Integer> saveBitmapToDb(Bitmap bitmap) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        if (com.pellania.addtexttophoto.db.AppDb.instance == null || !com.pellania.addtexttophoto.db.AppDb.instance.isOpen()) {
            synchronized (com.pellania.addtexttophoto.db.AppDb.class) {
                if (com.pellania.addtexttophoto.db.AppDb.instance == null || !com.pellania.addtexttophoto.db.AppDb.instance.isOpen()) {
                    com.pellania.addtexttophoto.db.AppDb.instance = androidx.room.Room.databaseBuilder(
                            getApplicationContext(), com.pellania.addtexttophoto.db.AppDb.class, "appDb").build();
                }
            }
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("type", 0);
        values.put("projectId", viewModel.currentProject != null ? viewModel.currentProject.id : -1);
        values.put("bytes", bytes);
        long id = com.pellania.addtexttophoto.db.AppDb.instance.getOpenHelper().getWritableDatabase()
                .insert("pixmap", android.database.sqlite.SQLiteDatabase.CONFLICT_NONE, values);
        return new kotlin.Pair<>(id, bytes.length);
    }

    /** The canvas in shape units (the shorter side is 1): the area a trim or crop works in. */
    public android.graphics.RectF computeSelectionRect() {
        float side = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
        return new android.graphics.RectF(0f, 0f, EditorViewModel.canvasWidth / side, EditorViewModel.canvasHeight / side);
    }

    /** The canvas as an image of width x height: its photo and shapes; opaque ones (JPEG) on white. */
    public Bitmap renderBitmap(int width, int height, boolean opaque) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(image);
        android.graphics.RectF frame = new android.graphics.RectF(0f, 0f, width, height);
        if (opaque) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawColor(viewModel.getBgBox().fillColor);
        if (EditorViewModel.bgImage != null) {
            canvas.drawBitmap(EditorViewModel.bgImage.bitmap, null, frame, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (app.shape.Shape shape : viewModel.elements) {
            if (!(shape instanceof app.shape.ImageShape && ((app.shape.ImageShape) shape).primaryImageId == -1024)) {
                shape.drawWithChildren(canvas, frame);
            }
        }
        return image;
    }

    /** The compress format for a file name's extension: png, jpg, else webp. */
    private static Bitmap.CompressFormat formatOf(String extension) {
        return "png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG
                : "jpg".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.WEBP;
    }

    /** Writes the image to the file and, with addToGallery, lists it in MediaStore; the file's content uri, or null. */
    public Uri saveFileToGallery(File file, String title, Bitmap image, boolean addToGallery) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            image.compress(formatOf(extension), 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (!addToGallery) {
            return null;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("jpg".equals(extension) ? "jpeg" : extension));
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Stores the image in MediaStore under Pictures/<app name> as name.extension; its uri, or null. */
    public Uri saveBitmapToGallery(Bitmap image, String extension, String name) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + "." + extension);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("jpg".equals(extension) ? "jpeg" : extension));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (java.io.OutputStream out = getContentResolver().openOutputStream(uri)) {
            image.compress(formatOf(extension), 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri;
    }

    /** The window's visible area, reused by KeyboardVisibilityListener. */
    public final android.graphics.Rect visibleFrame = new android.graphics.Rect();

    /** The style of a preset (a serialized shape), read once and kept in the cache by its text. */
    public static app.images.data.PathStyle parseTextStyle(java.util.HashMap cache, MainActivity activity, String spec,
            boolean isText) {
        app.images.data.PathStyle style = (app.images.data.PathStyle) cache.get(spec);
        if (style == null) {
            ArrayList<app.shape.Shape> shapes = new ArrayList<>();
            app.coroutine.CoroutineUtils.Companion.parseShapes(activity, AppUtilsKt.unescapeChar(spec, '\n'), shapes);
            style = shapes.get(0).captureState();
            cache.put(spec, style);
        }
        return style;
    }

    /**
     * The trim's photo (fgImage) shows over the whole canvas, which keeps its size
     * (EditorViewModel.drawBackground; computeSelectionRect is that area): the editor redraws.
     */
    public void applyForegroundImage() {
        if (currentFragment instanceof com.pellania.addtexttophoto.fragments.MainFragment) {
            ((com.pellania.addtexttophoto.fragments.MainFragment) currentFragment).getRenderView().invalidate();
        }
    }

    /** Asks for a shape to trim the image with first. */
    public void showConfirmDialog() {
        showMessageDialog(getString(R.string.trim_choose_shape));
    }

    /** The built-in fonts (files in assets/fonts; default.ttf the system font) the font list offers before the imported ones. */
    public static final List<String> fontNames = java.util.Arrays.asList("default.ttf", "agency_fb.ttf", "capsmall.ttf",
            "comic_neue_sans.ttf", "digital.ttf", "english.ttf", "forced_square.ttf", "fancy_card.ttf", "tribal.ttf",
            "we_are_in_love.ttf");
    /** The clipboard: the copied shapes and the selection box they were copied with. */
    public final ArrayList<app.shape.Shape> selectedPaths = new ArrayList<>();
    public app.editor.SelectorState imageGroup;

    /**
     * Opens the image grid from the editor for a photo (get_photo): the grid hands it back as
     * result_bubble_image_path, and the editor's trim cuts it to the selected group's shape.
     */
    public void openGallery(Object unused, Object unused2) {
        android.os.Bundle data = new android.os.Bundle();
        data.putBoolean("get_photo", true);
        androidx.navigation.fragment.NavHostFragment.findNavController(
                getSupportFragmentManager().findFragmentById(R.id.navHost)).navigate(new app.ui.handlers.ActionHomeToImagePicker(data));
    }

    /** A confirmation from string ids (the mask is the callers' default-argument mask). */
    public static void showConfirmDialogById(MainActivity activity, Integer titleId, int messageId,
            kotlin.jvm.functions.Function0 onOk, kotlin.jvm.functions.Function0 onDismiss,
            kotlin.jvm.functions.Function0 onCancel, int mask) {
        activity.showConfirmDialogByIds(titleId, messageId, onOk, onCancel, onDismiss);
    }

    /** Asks whether to save the changes: yes runs onSave, no onDiscard, closing it otherwise onClose. */
    public static void showSavePrompt(MainActivity activity, int messageId, kotlin.jvm.functions.Function0 onSave,
            kotlin.jvm.functions.Function0 onDiscard, kotlin.jvm.functions.Function0 onClose, int mask) {
        AppUtilsKt.showConfirmationDialog(activity, null, activity.getString(messageId),
                activity.getString(android.R.string.yes), activity.getString(android.R.string.no), true,
                onSave, onDiscard, onClose);
    }

    /** Asks for the project's name; before runs first, onName gets the name typed. */
    public void showProjectNameDialog(kotlin.jvm.functions.Function0 before, kotlin.jvm.functions.Function1 onName) {
        before.invoke();
        app.dialogs.NameInputDialog dialog = new app.dialogs.NameInputDialog();
        // The proposed name counts the projects ("knp"); the typed name is stored as a new project.
        int counter = AppUtilsKt.getIntPref(this, "knp", 1);
        String proposed = getString(R.string.project_default_name, counter);
        dialog.defaultText = proposed;
        dialog.submitAction = name -> {
            showPleaseWait(null, null);
            E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), null, (kotlin.jvm.functions.Function2)
                    (scope, cont) -> app.images.data.SaveImageCoroutineKt.saveImage(this, onName, (String) name, proposed, counter,
                            (kotlin.coroutines.Continuation) cont), 3);
            return kotlin.Unit.INSTANCE;
        };
        dialog.show(getSupportFragmentManager(), "ProjectName");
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

    // ---- oldscreens ----
    // Host of the older canvas screens (LoadingScreen, MainMenuScreen, GameScreen, drawn by
    // AndroidFastRenderView). Their views are made when a screen is first set, not in onCreate.
    // No ad is ever shown: showInterstitial hands straight back to the screen.

    /** The canvas screen being shown, or null while none was ever set. */
    public Screen screen;
    public AndroidFastRenderView renderView;
    public TouchEventsHandler input;
    /** Root of the canvas screens' views; llay is the top text input bar (R.id.topinp). */
    public FrameLayout layout;
    public LinearLayout llay;
    /** The loaded photo and the bitmap the texts are drawn on, of the same size. */
    public AndroidPixmap photo;
    public Bitmap frameBuffer;
    /** Image chosen or shared but not loaded yet (a URI, or a path once resolved). */
    public String waitingImageUri;
    public File toShare;
    public boolean soundOn = true;
    public boolean interstial_on = false;
    public long lastAdTime = 0;
    /** list_typ: 0 fonts, 1 sizes, 2 alignments; list_sel_*: the checked row of each list. */
    public int list_typ, list_sel_font, list_sel_size, list_sel_alig;
    /** seek_type: 0 shadow, 1 blur, 2 the selected bubble's shape (sides, peaks or corners). */
    public int seek_type;
    /** The text typed in topinp, lines split by '\n' when the screen takes it. */
    public static String user_input = "";

    private static final String[] OLD_FONT_FILES = {"default", "agency_fb.ttf", "capsmall.ttf",
            "comic_neue_sans.ttf", "digital.ttf", "english.ttf", "forced_square.ttf", "fancy_card.ttf",
            "tribal.ttf", "we_are_in_love.ttf"};
    private static final int[] OLD_PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, Color.LTGRAY,
            0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047, 0xff00acc1, 0xff1e88e5, 0xff3949ab,
            0xff8e24aa, 0xffd81b60, 0xff6d4c41, 0xff1b5e20, 0xff0d47a1};
    private static final int OLD_LIST_BUBBLES = 3, OLD_SIZES = 105;
    private AndroidGraphics oldGraphics;
    private EditText oldInput;
    private boolean oldFilling;
    private ListView oldList;
    private int oldListMode;
    private LinearLayout oldSliderBox, oldColorBox;
    private SeekBar oldSlider;
    private RecentColors oldRecent;
    private File oldCameraFile;
    private int oldPermissionCode;

    private final ActivityResultLauncher<Intent> oldPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Uri uri = null;
                if (result.getResultCode() == RESULT_OK)
                    uri = oldCameraFile != null ? Uri.fromFile(oldCameraFile)
                            : result.getData() != null ? result.getData().getData() : null;
                oldCameraFile = null;
                if (uri == null) {
                    // cancelled: the menu takes taps again
                    if (screen instanceof MainMenuScreen) ((MainMenuScreen) screen).clicked = false;
                    return;
                }
                waitingImageUri = tryToGetLocalPathFromExternalUri(uri.toString());
                loadImage(waitingImageUri);
            });

    private final ActivityResultLauncher<String> oldPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (screen instanceof LoadingScreen) ((LoadingScreen) screen).permissionAllowed(granted);
                else if (!granted && screen instanceof MainMenuScreen) ((MainMenuScreen) screen).clicked = false;
                else if (granted && screen instanceof MainMenuScreen)
                    ((MainMenuScreen) screen).permissionAllowed(oldPermissionCode);
                else if (granted && screen instanceof GameScreen) ((GameScreen) screen).onPostResume(oldPermissionCode);
            });

    /** Back goes to the screen; a screen that does not take it (the main menu) lets the activity close. */
    private final OnBackPressedCallback oldBack = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (screen.goBack()) return;
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    };

    /**
     * The old screens' frame loop: the new screen is set first and then updated once, so a screen
     * may set the next one from its first update (LoadingScreen does).
     */
    public void setScreen(Screen newScreen) {
        if (renderView == null) createOldScreenViews();
        if (screen != null) {
            screen.pause();
            screen.dispose();
        }
        screen = newScreen;
        newScreen.resume();
        newScreen.update(0);
        renderView.invalidate();
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    public AndroidGraphics getGraphics() {
        return oldGraphics;
    }

    private void createOldScreenViews() {
        soundOn = Util.getBooleanFromPref(this, "sound_on", true);
        layout = new FrameLayout(this);
        renderView = new AndroidFastRenderView(this);
        renderView.initialize(this);
        layout.addView(renderView, new FrameLayout.LayoutParams(-1, -1));
        input = new TouchEventsHandler(this);
        oldGraphics = new AndroidGraphics(getAssets(), this);
        int pad = (int) Util.pxFromDp(this, 8);

        TextView privacy = new TextView(this);
        privacy.setId(R.id.privacy_policy);
        privacy.setTextColor(Color.LTGRAY);
        privacy.setPadding(pad, pad, pad, pad * 2);
        privacy.setVisibility(View.GONE);
        layout.addView(privacy, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        llay = new LinearLayout(this);
        llay.setOrientation(LinearLayout.HORIZONTAL);
        llay.setBackgroundColor(0xee263238);
        llay.setPadding(pad, pad, pad, pad);
        llay.setVisibility(View.GONE);
        oldInput = new EditText(this);
        oldInput.setId(R.id.topinp);
        oldInput.setHint(R.string.oldscreens_type_text);
        oldInput.setTextColor(Color.WHITE);
        oldInput.setMaxLines(4);
        oldInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                if (oldFilling || !(screen instanceof GameScreen)) return;
                user_input = s.toString();
                ((GameScreen) screen).pendType(s.length() > 0 ? 5 : 4);
            }
        });
        llay.addView(oldInput, new LinearLayout.LayoutParams(0, -2, 1));
        Button delete = new Button(this);
        delete.setText(R.string.oldscreens_delete);
        delete.setOnClickListener(v -> ((GameScreen) screen).pendType(3));
        llay.addView(delete);
        Button done = new Button(this);
        done.setText(R.string.oldscreens_done);
        done.setOnClickListener(v -> {
            GameScreen game = (GameScreen) screen;
            game.n_text_ok_tap++;
            if (game.n_text_ok_tap > 3 && interstitialAllowed()) showInterstitial(GameScreen.BUTTON_EDIT);
            else game.interstitialClosed(GameScreen.BUTTON_EDIT);
        });
        llay.addView(done);
        // the text menu row of the game screen sits under llay, so it moves when llay is laid out
        llay.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (screen instanceof GameScreen && b - t != ob - ot) ((GameScreen) screen).repositionMenu();
        });
        layout.addView(llay, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        int panelMargin = (int) Util.pxFromDp(this, 60);
        oldList = new ListView(this);
        oldList.setBackgroundColor(0xee263238);
        oldList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        oldList.setVisibility(View.GONE);
        oldList.setOnItemClickListener(this::oldListItemClicked);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.setMargins(pad * 4, panelMargin * 2, pad * 4, panelMargin * 2);
        layout.addView(oldList, lp);

        oldSliderBox = new LinearLayout(this);
        oldSliderBox.setBackgroundColor(0xee263238);
        oldSliderBox.setPadding(pad, pad * 2, pad, pad * 2);
        oldSliderBox.setVisibility(View.GONE);
        oldSlider = new SeekBar(this);
        oldSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) oldSliderChanged(progress);
            }
            public void onStartTrackingTouch(SeekBar bar) { }
            public void onStopTrackingTouch(SeekBar bar) { }
        });
        oldSliderBox.addView(oldSlider, new LinearLayout.LayoutParams(-1, -2));
        lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        lp.bottomMargin = panelMargin;
        layout.addView(oldSliderBox, lp);

        oldColorBox = new LinearLayout(this);
        oldColorBox.setOrientation(LinearLayout.VERTICAL);
        oldColorBox.setBackgroundColor(0xee263238);
        oldColorBox.setPadding(pad, pad, pad, pad);
        oldColorBox.setVisibility(View.GONE);
        int swatch = (int) Util.pxFromDp(this, 36);
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int i = row * 8; i < row * 8 + 8; i++) {
                final int color = OLD_PALETTE[i];
                View v = new View(this);
                v.setBackgroundColor(color);
                v.setOnClickListener(x -> oldColorChosen(color));
                LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, swatch, 1);
                sp.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
                line.addView(v, sp);
            }
            oldColorBox.addView(line);
        }
        oldRecent = new RecentColors(this);
        oldRecent.setOnTouchListener((v, e) -> {
            if (e.getAction() == android.view.MotionEvent.ACTION_UP && oldRecent.getNumberOfColors() > 0)
                oldColorChosen(oldRecent.getColor((int) e.getX()));
            return true;
        });
        oldColorBox.addView(oldRecent, new LinearLayout.LayoutParams(-1, (int) Util.pxFromDp(this, 32)));
        lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        lp.bottomMargin = panelMargin;
        layout.addView(oldColorBox, lp);

        setContentView(layout);
        getOnBackPressedDispatcher().addCallback(this, oldBack);
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (screen == null) return;
            if (event == Lifecycle.Event.ON_PAUSE) {
                renderView.pause();
                screen.pause();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                screen.resume();
                renderView.invalidate();
            }
        });
    }

    /**
     * After the loading screen: the game screen on an image shared to the app, else the main menu.
     * The menu places its buttons by the view's size, so this waits for the first layout.
     */
    public void menuOrGameScreen() {
        if (renderView.getWidth() == 0) {
            renderView.setOnLayoutEvent((changed, l, t, r, b) -> {
                renderView.setOnLayoutEvent(null);
                renderView.post(this::menuOrGameScreen);
            });
            return;
        }
        Uri shared = Intent.ACTION_SEND.equals(getIntent().getAction())
                ? (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM) : null;
        if (shared != null && screen instanceof LoadingScreen) {
            waitingImageUri = shared.toString();
            if (permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, 0))
                ((LoadingScreen) screen).permissionAllowed(true);
        } else {
            setScreen(new MainMenuScreen(this));
        }
    }

    /** Routes of the menu: 5 gallery, 6 camera, 7 Google Photos, 8 any app that opens images. */
    public void getImageRoute(int route) {
        Intent intent;
        if (route == 6) {
            File dir = new File(getFilesDir(), "camera");
            if (!dir.mkdirs() && !dir.isDirectory()) {
                ((MainMenuScreen) screen).showMissingSDCardWarning();
                ((MainMenuScreen) screen).clicked = false;
                return;
            }
            oldCameraFile = new File(dir, "photo.jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", oldCameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (route == 8) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (route == 7) intent.setPackage("com.google.android.apps.photos");
        }
        try {
            oldPicker.launch(intent);
        } catch (ActivityNotFoundException e) {
            oldCameraFile = null;
            Toast.makeText(this, R.string.oldscreens_no_app, Toast.LENGTH_SHORT).show();
            ((MainMenuScreen) screen).clicked = false;
        }
    }

    /** Storage permissions past the manifest's maxSdkVersion are not needed, so they count as granted. */
    public boolean permissionGranted(String permission) {
        int maxSdk = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ? 28
                : Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ? 32 : Integer.MAX_VALUE;
        return Build.VERSION.SDK_INT > maxSdk
                || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission when missing; the answer goes to the screen with requestCode. */
    public boolean permissionGranted(String permission, int requestCode) {
        if (permissionGranted(permission)) return true;
        requestPermission(permission, requestCode);
        return false;
    }

    public void requestPermission(String permission, int requestCode) {
        oldPermissionCode = requestCode;
        oldPermission.launch(permission);
    }

    /** A path for the image loader: the local file of a URI when it has one, else the URI. */
    public String tryToGetLocalPathFromExternalUri(String uri) {
        return Util.getFname(this, Uri.parse(uri));
    }

    /** Loads the image at path (a file path or a content URI) and opens the game screen on it. */
    public void loadImage(String path) {
        new ImageLoader(this).loadImage(path, (bitmap, type) -> {
            if (bitmap == null) {
                Toast.makeText(this, R.string.oldscreens_not_an_image, Toast.LENGTH_SHORT).show();
                if (screen instanceof LoadingScreen) setScreen(new MainMenuScreen(this));
                else if (screen instanceof MainMenuScreen) ((MainMenuScreen) screen).clicked = false;
                return;
            }
            photo = new AndroidPixmap(bitmap, bitmap.getConfig(), type != null ? type : "", false);
            frameBuffer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            renderView.initializeFB(frameBuffer);
            oldGraphics.initializeFB(frameBuffer);
            setScreen(new GameScreen(this));
        });
    }

    public void toggleSpeakerState() {
        soundOn = !soundOn;
        Util.setBooleanToPref(this, "sound_on", soundOn);
    }

    public void openWebURL(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.oldscreens_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** No ad SDK is built in: nothing to set up. */
    public void setupAdmob() {
        interstial_on = false;
    }

    /** At most one interstitial each ten minutes. */
    public boolean interstitialAllowed() {
        return System.nanoTime() - lastAdTime > 600000000000L;
    }

    /** No ad is ever shown: the screen goes on at once as if it had been closed. */
    public void showInterstitial(int code) {
        lastAdTime = System.nanoTime();
        screen.interstitialClosed(code);
    }

    /** 4: the photo was saved. */
    public void showNotification(int what) {
        if (what == 4)
            runOnUiThread(() -> Toast.makeText(this, R.string.oldscreens_saved, Toast.LENGTH_SHORT).show());
    }

    /** Shares toShare (the saved photo) through a copy in the app's files, which the FileProvider serves. */
    public void showShareWindow() {
        try {
            File copy = new File(getFilesDir(), "share_" + toShare.getName());
            Files.copy(toShare.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType(copy.getName().endsWith(".png") ? "image/png" : "image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", copy))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.oldscreens_share)));
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(this, R.string.oldscreens_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** A new, empty text. */
    public void showTopInput() {
        runOnUiThread(() -> {
            oldFilling = true;
            oldInput.setText("");
            oldFilling = false;
            showOldInput();
        });
    }

    /** Edits the screen's current text: the input gets its lines and the screen shows it selected. */
    public void showTopInputWithData() {
        GameScreen game = (GameScreen) screen;
        user_input = String.join("\n", game.dyn_mystr.value);
        runOnUiThread(() -> {
            oldFilling = true;
            oldInput.setText(user_input);
            oldInput.setSelection(user_input.length());
            oldFilling = false;
            showOldInput();
        });
        game.pendType(5);
    }

    private void showOldInput() {
        llay.setVisibility(View.VISIBLE);
        oldInput.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(oldInput, 0);
    }

    public void hideTopInput() {
        runOnUiThread(() -> {
            llay.setVisibility(View.GONE);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(oldInput.getWindowToken(), 0);
        });
    }

    /** The text was committed or dropped: the input closes and a new text may be added. */
    public void editionEnded() {
        runOnUiThread(() -> {
            oldFilling = true;
            oldInput.setText("");
            oldFilling = false;
            hideListViews();
            if (screen instanceof GameScreen) ((GameScreen) screen).buttons[GameScreen.BUTTON_EDIT].enable();
        });
        hideTopInput();
    }

    public void hideListViews() {
        runOnUiThread(() -> {
            oldList.setVisibility(View.GONE);
            oldSliderBox.setVisibility(View.GONE);
            oldColorBox.setVisibility(View.GONE);
            if (screen instanceof GameScreen) ((GameScreen) screen).list_on = false;
        });
    }

    private void showOldPanel(View panel) {
        hideListViews();
        runOnUiThread(() -> {
            panel.setVisibility(View.VISIBLE);
            ((GameScreen) screen).list_on = true;
        });
    }

    /** Font size of a row of the size list: 6 to 20 by 1, to 50 by 2, to 100 by 5, to 500 by 10, then by 20. */
    public float getSizeFromPosition(int position) {
        int p = position + 6;
        if (p <= 20) return p;
        if (p <= 35) return 20 + (p - 20) * 2;
        if (p <= 45) return 50 + (p - 35) * 5;
        if (p <= 85) return 100 + (p - 45) * 10;
        return 500 + (p - 85) * 20;
    }

    /** The list of list_typ (fonts, sizes or alignments) with the current text's row checked. */
    public void showFontPicker() {
        List<String> rows = new ArrayList<>();
        if (list_typ == 0) rows.addAll(java.util.Arrays.asList(getResources().getStringArray(R.array.oldscreens_fonts)));
        else if (list_typ == 2) rows.addAll(java.util.Arrays.asList(getResources().getStringArray(R.array.oldscreens_alignments)));
        else for (int i = 0; i < OLD_SIZES; i++) rows.add(String.valueOf((int) getSizeFromPosition(i)));
        showOldList(list_typ, rows);
    }

    public void showAllBubbles() {
        showOldList(OLD_LIST_BUBBLES, java.util.Arrays.asList(getResources().getStringArray(R.array.oldscreens_bubbles)));
    }

    private void showOldList(int mode, List<String> rows) {
        runOnUiThread(() -> {
            oldListMode = mode;
            oldList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
            updateList();
            showOldPanel(oldList);
        });
    }

    /** Checks the row of the current text's font, size or alignment. */
    public void updateList() {
        int row = oldListMode == 0 ? list_sel_font : oldListMode == 1 ? list_sel_size
                : oldListMode == 2 ? list_sel_alig : -1;
        if (row >= 0) {
            oldList.setItemChecked(row, true);
            oldList.setSelection(Math.max(0, row - 2));
        } else {
            oldList.clearChoices();
        }
    }

    private void oldListItemClicked(AdapterView<?> parent, View view, int position, long id) {
        GameScreen game = (GameScreen) screen;
        if (oldListMode == OLD_LIST_BUBBLES) {
            hideListViews();
            game.pendType(100 + position + 1);
            return;
        }
        if (oldListMode == 0) {
            list_sel_font = position;
            game.changeFont(OLD_FONT_FILES[position]);
            game.fontChanged();
        } else if (oldListMode == 1) {
            list_sel_size = position;
            game.dyn_mystr.size = getSizeFromPosition(position);
            game.sizeChanged();
        } else {
            list_sel_alig = position;
            game.dyn_mystr.align = Paint.Align.values()[position];
            game.alignChanged();
        }
        oldRedraw(game);
    }

    private void oldRedraw(GameScreen game) {
        game.update_framebuffer = true;
        game.saved = false;
        game.buttons[GameScreen.BUTTON_SAVE].enable();
        if (!game.resumeRenderViewIfNeeded()) renderView.invalidate();
    }

    /** The slider of seek_type: shadow offset, blur (GameScreen's blur_ite code, 0 to 18) or the bubble's shape. */
    public void showSlider() {
        GameScreen game = (GameScreen) screen;
        int max = 20, value;
        if (seek_type == 0) value = game.dyn_mystr.shadow;
        else if (seek_type == 1) {
            max = 18;
            value = game.dyn_mystr.blur_ite;
        } else {
            Bubble b = game.graphics.boc;
            if (b instanceof PolygonBubble) value = ((PolygonBubble) b).sides - 3;
            else if (b instanceof StarBubble) value = ((StarBubble) b).peaks - 3;
            else if (b instanceof Star2Bubble) value = ((Star2Bubble) b).peaks - 3;
            else {
                max = 100;
                value = (int) (b instanceof RoundedSquareBubble ? ((RoundedSquareBubble) b).corner_radius
                        : b instanceof ArrowSpeakBubble ? ((ArrowSpeakBubble) b).ini_radius
                        : ((RoundedSpeakBubble) b).ini_radius);
            }
        }
        final int m = max, v = value;
        runOnUiThread(() -> {
            oldSlider.setMax(m);
            oldSlider.setProgress(v);
        });
        showOldPanel(oldSliderBox);
    }

    /** The small menu of a bubble with a shape setting. */
    public void showBubbleMenu() {
        seek_type = 2;
        showSlider();
    }

    private void oldSliderChanged(int value) {
        GameScreen game = (GameScreen) screen;
        if (seek_type == 0) game.dyn_mystr.shadow = value;
        else if (seek_type == 1) game.dyn_mystr.blur_ite = value;
        else {
            Bubble b = game.graphics.boc;
            if (b instanceof PolygonBubble) ((PolygonBubble) b).updateBubbleSides(value + 3);
            else if (b instanceof StarBubble) ((StarBubble) b).updateStarPeaks(value + 3);
            else if (b instanceof Star2Bubble) ((Star2Bubble) b).updateStarPeaks(value + 3);
            else if (b instanceof RoundedSquareBubble) ((RoundedSquareBubble) b).updateCornerRadius(value);
            else if (b instanceof ArrowSpeakBubble) ((ArrowSpeakBubble) b).updateCornerRadius(value);
            else if (b instanceof RoundedSpeakBubble) {
                ((RoundedSpeakBubble) b).ini_radius = value;
                b.saveCurrentState();
                b.updateOval(0, 0, 0, 0, 2);
            }
        }
        oldRedraw(game);
    }

    /** Palette and recent colours: for the text while it is edited, else for the bubble's stroke or fill (stk_fill). */
    public void showColorPicker() {
        showOldPanel(oldColorBox);
    }

    private void oldColorChosen(int color) {
        GameScreen game = (GameScreen) screen;
        oldRecent.addColor(color);
        oldRecent.invalidate();
        hideListViews();
        if (game.showTextSel) {
            game.dyn_mystr.color = color;
            oldRedraw(game);
        } else {
            game.temp_col = color;
            game.pendType(game.stk_fill == 0 ? 10 : 11);
        }
    }

    /** Asks before deleting the selected bubble and its text: 12 deletes, 13 keeps them. */
    public void confirmMessage() {
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(R.string.oldscreens_confirm_delete)
                .setPositiveButton(R.string.yes, (d, w) -> ((GameScreen) screen).pendType(12))
                .setNegativeButton(R.string.no, (d, w) -> ((GameScreen) screen).pendType(13))
                .setOnCancelListener(d -> ((GameScreen) screen).pendType(13))
                .show());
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
        rotatorBmp = drawableBitmap(R.drawable.editor_handle_rotate);
        moveBmp = drawableBitmap(R.drawable.editor_handle_move);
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

    /**
     * The tools toolbar that setToolbarVisible shows and hides: the vertical list, as
     * RenderView.handleTap reads it (rvToolbarVer); the action row (rvToolbarHor) stays.
     */
    public android.view.View getToolbarView() {
        return binding.rvToolbarVer;
    }

    /** Shows or hides the tools toolbar, e.g. to give a stroke being drawn the whole canvas. */
    public void setToolbarVisible(boolean visible) {
        getToolbarView().setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    // ---- shapes ----
    private static final android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
    /** Screen width in pixels: the shapes scale their strokes and handles by it. */
    public static float screenWidth = metrics.widthPixels;
    /** Touch radius of a shape's handles, in pixels. */
    public static float textSizeDefault = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 16, metrics);
    /** Width of the outline drawn around a selected shape, in pixels. */
    public static float toolbarSpacingSmall = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
    /** Handle images drawn on a selected shape; the editor sets them. */
    public static android.graphics.Bitmap rotatorBmp, moveBmp;
}
