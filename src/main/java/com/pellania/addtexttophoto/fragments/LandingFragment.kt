/*
 * Builds the screen where an image is chosen from the camera, an in-app grid, the Google Photos
 * app or any document provider, and passes the chosen Uri to a view model that loads it.
 * onCreateView binds the layout by hand. onViewCreated wires the click listeners, hides the Google
 * Photos button when that package is missing and places the button row from the display height.
 * onResume runs at most one pending action flagged on the activity or its view model.
 * requestImageSource asks for a media or storage permission before opening a source; if the
 * request does not return true, it stores the source id in pendingRequestCode, and onPageSelected
 * replays it later. onActivityResult and onIntentReceived both end in processImageUri, and
 * handleAction maps view and menu ids to navigation actions.
 */
package com.pellania.addtexttophoto.fragments

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dialogs.AdDialogFragment
import app.dialogs.TwoOptionDialogFragment
import app.databinding.LandingBinding
import app.images.data.ActionFunction
import app.images.data.EditorViewModel
import app.images.data.ImageHelper
import app.images.data.IntentDispatchTask
import app.images.data.loadPhotoCoroutine2
import app.images.data.MainViewModel
import app.images.data.PhotoState
import app.images.data.AppUtilsKt.dpToPx
import app.images.data.fadeIn
import app.images.data.getDisplayCompat
import app.images.data.hide
import app.images.data.AppUtilsKt.setBooleanPref
import app.images.data.show
import app.state.AppFlags
import app.ui.handlers.ActionLandingToImageGrid
import app.ui.handlers.ActionLandingToMyProjects
import app.ui.handlers.BaseFragment
import app.ui.handlers.LandingClickListener
import app.ui.handlers.LandingResultCallback
import app.ui.handlers.LandingUpdateHandler
import com.pellania.addtexttophoto.MainActivity
import java.io.File
import java.util.Calendar

/**
 * The landing screen where users can pick an image from various sources
 * (camera, gallery, Google Photos, other apps).
 *
 * Displays an intro tips overlay while the startup tips are enabled.
 */
class LandingFragment : BaseFragment() {

    companion object {
        /**
         * Initial value of pendingRequestCode. It matches none of the source ids in
         * requestImageSource's when, so replaying it after a grant sets the AppFlags but opens no
         * picker.
         */
        const val DEFAULT_CODE = 0

        /** Sets the alpha of all landing buttons. */
        @JvmStatic
        fun setButtonsAlpha(fragment: LandingFragment, alpha: Float) {
            // Reads binding, so this may only be called between onCreateView and onDestroyView;
            // outside that window the _binding!! getter throws.
            fragment.binding.camera.alpha = alpha
            fragment.binding.gallery.alpha = alpha
            fragment.binding.butFromGooglePhotos.alpha = alpha
            fragment.binding.butFromOthers.alpha = alpha
        }
    }

    /**
     * Public, mutable and nullable. It is assigned in onViewCreated, and processImageUri
     * dereferences it with !!, so loading an image before onViewCreated throws.
     */
    @JvmField var viewModel: MainViewModel? = null

    /**
     * Assigned in onAttach; the camera branch of requestImageSource launches it, so that path
     * relies on onAttach having run first.
     */
    private lateinit var takePhotoAR: ActivityResultLauncher<Uri>

    /**
     * Holds the source id whose permission request did not return true, so onPageSelected can pass
     * it to requestImageSource again; it is not reset after being replayed.
     */
    private var pendingRequestCode: Int = DEFAULT_CODE

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared on destroy so the
     * fragment does not hold on to a destroyed view hierarchy.
     */
    private var _binding: LandingBinding? = null

    /**
     * Throws NullPointerException if read while _binding is null, for example from a callback that
     * arrives after onDestroyView.
     */
    private val binding: LandingBinding get() = _binding!!

    // ======================================================================
    // Lifecycle
    // ======================================================================

    override fun onAttach(context: Context) {
        // Launchers must be registered before the fragment reaches the CREATED state, and onAttach
        // runs before that.
        super.onAttach(context)
        registerForActivityResult(ActivityResultContracts.GetContent()) { LandingResultCallback(this, 0).onActivityResult(it) }
        // TakePicture writes the photo into the Uri passed to launch and reports only a Boolean.
        // Its result goes to LandingResultCallback with mode 1, while the GetContent registration
        // above uses mode 0.
        takePhotoAR =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { LandingResultCallback(this, 1).onActivityResult(it) }
    }

    /**
     * The five required views are null-checked one after another, and missingId is advanced before
     * each lookup, so the exception names the first view that is absent. Example: if the camera
     * and gallery buttons are found but the Google Photos button is null, missingId is 2131296440
     * and that resource name is reported.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val root = inflater.inflate(2131492928, container, false)
        // Id of the first required view that is missing
        var missingId = 2131296438
        val camera = com.bumptech.glide.f_2.e(2131296438, root) as Button?
        if (camera != null) {
            missingId = 2131296439
            val gallery = com.bumptech.glide.f_2.e(2131296439, root) as Button?
            if (gallery != null) {
                missingId = 2131296440
                val googlePhotos = com.bumptech.glide.f_2.e(2131296440, root) as Button?
                if (googlePhotos != null) {
                    missingId = 2131296441
                    val fromOthers = com.bumptech.glide.f_2.e(2131296441, root) as Button?
                    if (fromOthers != null) {
                        missingId = 2131296447
                        val buttonsContainer = com.bumptech.glide.f_2.e(2131296447, root) as Flow?
                        if (buttonsContainer != null) {
                            // The root is passed twice, once as the binding root and once as its
                            // layout field; layoutButtons relies on the container's params being
                            // ConstraintLayout.LayoutParams.
                            val layout = root as ConstraintLayout
                            _binding = LandingBinding(
                                layout,
                                camera,
                                gallery,
                                googlePhotos,
                                fromOthers,
                                buttonsContainer,
                                layout
                            )
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returned null. getResourceName itself throws
        // NotFoundException if the id is unknown.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The when takes the first true branch in this order: pendingLoad, the static
     * MainViewModel.launched, a pending launchIntent, isLoading, then the startup tips. The first
     * two branches clear their flag before navigating, so a later resume does not repeat them; the
     * isLoading branch leaves its flag set.
     */
    override fun onResume() {
        super.onResume()

        // Only one of the pending actions below is run
        when {
            (requireActivity() as MainActivity).viewModel.pendingLoad -> {
                (requireActivity() as MainActivity).viewModel.pendingLoad = false
                handleAction(
                    viewId = 2131296509,
                    args = null
                )

            }

            // launched is read through the MainViewModel class rather than an instance, so it is
            // reset here before navigating to keep the next resume from firing again.
            MainViewModel.launched -> {
                MainViewModel.launched = false
                handleAction(
                    viewId = 2131296511,
                    args = null
                )

            }

            (requireActivity() as MainActivity).viewModel.launchIntent != null -> {
                (requireActivity() as MainActivity).viewModel.isLoading = false
                // Hand the pending launch intent to the current fragment
                val activity = requireActivity() as MainActivity
                // launchIntent is read again after the outer null check. It is cleared below
                // whether or not a current fragment existed, so with no current fragment the
                // intent is dropped.
                val launchIntent = activity.viewModel.launchIntent
                if (launchIntent != null) {
                    val currentFragment = activity.currentFragment
                    if (currentFragment != null) {
                        // launchWhenStarted defers the IntentDispatchTask until the current
                        // fragment's lifecycle is at least STARTED.
                        currentFragment.lifecycleScope.launchWhenStarted(IntentDispatchTask(activity, launchIntent, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                activity.viewModel.launchIntent = null
            }

            (requireActivity() as MainActivity).viewModel.isLoading -> {
                handleAction(
                    viewId = 2131296511,
                    args = null
                )
            }

            // Show the intro tips again
            (requireActivity() as MainActivity).showStartupTips -> {
                // Any existing view with the intro id is removed before the intro layout is
                // inflated again, so repeated resumes do not stack overlays.
                val root = binding.root
                root.findViewById<View>(2131296967).let { currentIntro ->
                    root.removeView(currentIntro)
                }
                (requireActivity() as MainActivity).layoutInflater.inflate(2131493024, binding.root)
                // Mode 1 handles the intro's about icon and tips button, while mode 0 in
                // onViewCreated serves the source buttons.
                val listener = LandingClickListener(this, 1)
                // These lookups use !!, so the inflated intro layout must contain all three ids or
                // onResume throws.
                val ivAbout: ImageView = binding.root.findViewById(2131296968)!!
                val btnIntroTips: Button = binding.root.findViewById(2131296969)!!
                val llIntro: LinearLayout = binding.root.findViewById(2131296967)!!
                ivAbout.setOnClickListener(listener)
                btnIntroTips.setOnClickListener(listener)

                llIntro.show()
                // bringToFront makes the intro draw over the buttons, and the button row is hidden
                // while it shows; dismissExitAd reverses both steps.
                llIntro.bringToFront()
                binding.buttonsContainer.hide()

                // Locks the drawer while the intro is visible; dismissExitAd calls
                // setToolbarVisible(true) to enable it again.
                setToolbarVisible(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).setNavigationGroupsVisible(
            false,
            intArrayOf(2131296683, 2131296684)
        )
        (requireActivity() as MainActivity).setDrawerOpenState(true)

        // One mode-0 listener serves the camera, gallery and "others" buttons, and the Google
        // Photos button too when that package is installed.
        val listener = LandingClickListener(this, 0)

        binding.camera.setOnClickListener(listener)
        binding.gallery.setOnClickListener(listener)
        binding.butFromOthers.setOnClickListener(listener)

        val pm = (requireActivity() as MainActivity).packageManager

        // Configure "From Google Photos" button
        val googlePhotosPkg = "com.google.android.apps.photos"
        // This outer getPackageInfo decides visibility. NameNotFoundException hides the Google
        // Photos button; otherwise the button gets the listener and the icon computed below.
        try {
            pm.getPackageInfo(googlePhotosPkg, 0)
            // The icon edge is 80% of a pixel dimension resource; for example, a 60 px dimension
            // gives 48.
            val iconSize = (resources.getDimensionPixelSize(
                2131165338
            ) * 0.8f).toInt()
            val activity = requireActivity() as MainActivity
            val photosDrawable = run {
                val isInstalled = try {
                    activity.packageManager.getPackageInfo(googlePhotosPkg, 0)
                    true
                } catch (_: PackageManager.NameNotFoundException) {
                    false
                }
                if (isInstalled) {
                    try {
                        val drawable = activity.packageManager.getApplicationIcon(googlePhotosPkg)
                        // From API 26 on, an adaptive icon is reduced to its foreground layer.
                        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable) {
                            drawable.foreground
                        } else drawable
                        // If the drawable's intrinsic size differs from iconSize, the bitmap is
                        // rescaled to an iconSize square. For any drawable that is not a
                        // BitmapDrawable the cast throws, and the catch then yields null, so the
                        // button gets no icon.
                        if (drawable.intrinsicWidth != iconSize || drawable.intrinsicHeight != iconSize) {
                            BitmapDrawable(
                                activity.resources,
                                Bitmap.createScaledBitmap((icon as BitmapDrawable).bitmap, iconSize, iconSize, true)
                            )
                        } else {
                            icon
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            }
            // Show the Google Photos icon on the button
            binding.butFromGooglePhotos.apply {
                setOnClickListener(listener)
                // Places the drawable at the start edge; a null drawable leaves the button with no
                // compound icon.
                setCompoundDrawablesWithIntrinsicBounds(
                    photosDrawable,
                    null,
                    null,
                    null
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            binding.butFromGooglePhotos.hide()
        }

        // The "others" button is shown whatever the Google Photos check found.
        binding.butFromOthers.show()

        val display: Display = (requireActivity() as MainActivity).getDisplayCompat()
        val size = Point()
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full display size, including areas taken by system bars.
        display.getRealMetrics(metrics)
        size.x = metrics.widthPixels
        size.y = metrics.heightPixels
        // At creation only the height is passed, whatever the orientation, whereas
        // onConfigurationChanged picks the short or long side.
        layoutButtons(size.y)

        // Load ViewModel
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
            .apply {
                // ViewModelProvider(this) scopes the view model to this fragment. The observers
                // use viewLifecycleOwner, so they are removed when the view is destroyed and are
                // not doubled when it is recreated.
                this.photoState.observe(this@LandingFragment.viewLifecycleOwner) { LandingUpdateHandler(this@LandingFragment, 0).invoke(it) }
            }
        // count updates go to handler mode 1, and photoState updates go to mode 0.
        viewModel!!.count.observe(viewLifecycleOwner) { LandingUpdateHandler(this, 1).invoke(it) }

        // The override below adds the dispatcher entry only while showStartupTips is false.
        clearActivityCallbacks()

        if (isAdded) {
            val activity = requireActivity() as MainActivity
            val lastBm = MainActivity.lastPreviewBitmap
            // Sets the toolbar layout and the landing title string.
            activity.updateToolbarLayout(false)
            (requireActivity() as MainActivity).setToolbarTitleRes(2131886119)
        }

        // Dismiss a screen rotation dialog left from a previous instance
        findFragmentByTag("ScreenRotationDialog")?.dismiss()
    }

    // ======================================================================
    // BaseFragment overrides
    // ======================================================================

    override fun onLoadComplete() {
        // While the tips are showing, the tips are dismissed. Otherwise a dialog built from three
        // string resources is shown, and its callback finishes the activity.
        if((requireActivity() as MainActivity).showStartupTips){
            dismissExitAd()

        }else{
            val dlg = AdDialogFragment().apply {
                messageText = this@LandingFragment.getString(2131886202)
                okText = this@LandingFragment.getString(2131886514)
                cancelText = this@LandingFragment.getString(2131886406)
                // Inside apply, requireActivity resolves on the dialog, so it finishes the
                // activity the dialog is attached to.
                callback = { requireActivity().finish() }
            }
            dlg.show((requireActivity() as MainActivity).supportFragmentManager, "ExitWithAdDialog")
        }
    }

    override fun onReset() {
        (requireActivity() as MainActivity).openDrawer()
    }

    /**
     * Always returns true, so the item counts as handled even when handleAction has no branch for
     * its id.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            2131296732 -> {
                TwoOptionDialogFragment().apply {
                    options[0] = 2131296653
                    options[1] = 2131886291
                    options[2] = 2131230948
                    options[3] = 2131296975
                    options[4] = 2131886503
                    options[5] = 2131230989
                    // With firstLaunch false the preselected id is 2131296975, the value stored at
                    // options[3]; otherwise it is 2131296653, the value at options[0].
                    selectedId = if (!EditorViewModel.firstLaunch) 2131296975 else 2131296653
                    // The dialog tag is the same one onViewCreated dismisses, so a recreated view
                    // closes a dialog left from before.
                    photoLoader = LandingUpdateHandler(this@LandingFragment, 2)
                }.show((requireActivity() as MainActivity).supportFragmentManager, "ScreenRotationDialog")
            }

            else -> {
                handleAction(
                    viewId = item.itemId,
                    args = null
                )
            }
        }
        return true
    }

    override fun onSelectionChanged(action: Int) {
        (requireActivity() as MainActivity).requestStoragePermission(action)
    }

    override fun onPageSelected(page: Int) {
        // 60 is the request code that handleAction's 2131296514 branch passes to
        // requestPermission, so this re-enters that branch. Any other page replays
        // pendingRequestCode through requestImageSource.
        if (page == 60) {
            handleAction(
                viewId = 2131296514,
                args = null
            )
        }else {
            requestImageSource(pendingRequestCode)
        }
    }

    override fun onProgressChanged(action: Int) {
        // Only 2131296510, the id clearActivityCallbacks hands to dispatcher, leads to navigation;
        // every other action is ignored.
        if (action == 2131296510) {
            handleAction(
                viewId = action,
                args = null
            )
        }
    }

    override fun onIntentReceived(intent: Intent) {
        // Only the first Uri in the intent is used; if there is none, nothing is loaded.
        ImageHelper.getFirstUri(intent)?.let { processImageUri(it) }
    }

     override fun clearActivityCallbacks() {
         super.clearActivityCallbacks()
         // The toolbar button is only added while the intro tips are hidden
         if(!(requireActivity() as MainActivity).showStartupTips){
             // The first argument is the id that onProgressChanged reacts to.
             dispatcher.invoke(
                 2131296510,
                 2131230941,
                 2131886227
             )
         }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val display: Display = (requireActivity() as MainActivity).getDisplayCompat()
        val size = Point()
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        size.x = metrics.widthPixels
        size.y = metrics.heightPixels
        val dimensions = Point(size.x, size.y)
        // In landscape the short side is passed, otherwise the long side.
        val currentHeight: Int =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) minOf(dimensions.x, dimensions.y) else maxOf(dimensions.x, dimensions.y)
        layoutButtons(currentHeight)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The requests made here use codes 20 (camera fallback), 30 (Google Photos) and 40
        // (document picker); a null Uri means there is nothing to load.
        val uri = ImageHelper.parsePickResult(requestCode, resultCode, data)
        if (uri != null) processImageUri(uri)
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    fun getUriForPath(path: String): Uri {
        val imageFile = File(path)
        // Up to API 23 a file Uri is used. From API 24 on, passing file Uris to other apps throws
        // FileUriExposedException, so a FileProvider content Uri is built; its authority must
        // match the provider declared in the manifest.
        val imageUri: Uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(imageFile)
        } else {
            FileProvider.getUriForFile(
                requireActivity() as MainActivity,
                "com.pellania.addtexttophoto.provider",
                imageFile
            )
        }
        return imageUri
    }

    /**
     * projectLoaded is reset before any navigation. Ids with no branch do nothing. Exceptions from
     * navigate, such as an action that is not valid from the current destination, are printed
     * rather than thrown.
     */
    fun handleAction(viewId: Int, args: Bundle?) {
        (requireActivity() as MainActivity).projectLoaded = false

        try {
            val navController = com.bumptech.glide.f_2.g(this)
            when (viewId) {
                2131296509 -> {
                    navController.navigate(ActionOnlyNavDirections(2131296348))
                }

                2131296510 -> {
                    navController.navigate(ActionOnlyNavDirections(2131296349))
                }

                2131296511 -> {
                    navController.navigate(ActionOnlyNavDirections(2131296350))
                }

                // The listener is registered before navigating, so it is in place when the grid
                // sets an "image_chosen" result. Registering the same key again replaces the
                // earlier listener, so the gallery path, which registers and then comes here, ends
                // with just one.
                2131296512 -> {
                    // A picture picked in the grid opens the editor, from the drawer as from the gallery button.
                    parentFragmentManager.setFragmentResultListener("image_chosen", this) { key, bundle -> ActionFunction(1, this).invoke(key, bundle) }
                    navController.navigate(ActionLandingToImageGrid(args))
                }

                2131296514 -> {
                    // Request code 60 is what onPageSelected checks to return to this branch. The
                    // permission is READ_MEDIA_IMAGES on API 33 and up, and READ_EXTERNAL_STORAGE
                    // below.
                    if ((requireActivity() as MainActivity).requestPermission(
                            60,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            }
                        )
                    ) {
                        // Only navigate when the permission is already granted
                        navController.navigate(ActionOnlyNavDirections(2131296352))
                    }
                }

                2131296515 -> {
                    navController.navigate(ActionLandingToMyProjects())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sets the photo state of the [viewModel] and loads the image from
     * the given [uri] in the view model's scope.
     */
    fun processImageUri(uri: Uri) {
        // The observers see PhotoState.Failed before the load launched below runs.
        viewModel!!.photoState.value = PhotoState.Failed
        // Runs in viewModelScope, so the load continues across view recreation and is cancelled
        // only when the view model is cleared.
        viewModel!!.viewModelScope.launch { loadPhotoCoroutine2(viewModel!!, uri) }
    }

    /**
     * showStartupTips must be false before clearActivityCallbacks runs, so that the override adds
     * its dispatcher entry. Storing false under "key_st" makes the change persist beyond this
     * instance.
     */
    fun dismissExitAd() {
        binding.root.removeView(binding.root.findViewById(2131296967))
        (requireActivity() as MainActivity).showStartupTips = false
        setBooleanPref(requireActivity() as MainActivity, "key_st", false)
        binding.buttonsContainer.fadeIn()
        clearActivityCallbacks()
        setToolbarVisible(true)

        if (isAdded) {
            val activity = requireActivity() as MainActivity
            val lastBm = MainActivity.lastPreviewBitmap
            activity.updateToolbarLayout(false)
            (requireActivity() as MainActivity).setToolbarTitleRes(2131886119)
        }
    }

    fun requestImageSource(source: Int) {
        // Camera needs write access, the other sources read access
        var permission = Manifest.permission.READ_MEDIA_IMAGES
        // From API 33 on, the permission stays READ_MEDIA_IMAGES for every source, the camera
        // included.
        if (source == 2131296438) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE
            }
        }

        // Uses request code 0, unlike the 60 used by handleAction. If the request does not return
        // true, no source is opened and the id is stored instead.
        if ((requireActivity() as MainActivity).requestPermission(0, permission)) {
            // Both flags are set before any external activity is started.
            AppFlags.returnedFromExternalApp = false
            AppFlags.leftForExternalApp = true
            when (source) {
                2131296438 -> {
                    // Take with camera
                    // 1. Prepare an empty folder for the photo
                    val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    val imageFolder = File((requireActivity() as MainActivity).filesDir, "camera")
                    imageFolder.mkdirs()
                    ImageHelper.clearDirectory(imageFolder)

                    val calendar = Calendar.getInstance()
                    // The name is built from date and time fields. MONTH is zero-based, hence the
                    // +1. HOUR is the 12-hour field, and no part is zero-padded.
                    val imageFile =
                        File(
                            imageFolder, "BlurImage(${calendar[Calendar.DATE]}-${
                                calendar[Calendar.MONTH] + 1
                            }-${calendar[Calendar.YEAR]}-${calendar[Calendar.HOUR]}-${
                                calendar[Calendar.MINUTE]
                            }-${calendar[Calendar.SECOND]}).jpg")
                    val imagePath = imageFile.path
                    // Stored statically on ImageHelper, because TakePicture reports only a Boolean
                    // and not the file it wrote.
                    ImageHelper.pendingPath = imagePath

                    // 2. Get the Uri
                    val imageUri = getUriForPath(imagePath)

                    // 3. Include the uri to the intent
                    photoIntent.putExtra("output", imageUri)
                    // 4. call the camera
                    try {
                        // If launching TakePicture throws, the same Uri goes in the "output" extra
                        // of a plain capture intent with request code 20. If that also throws, the
                        // no-images error is shown.
                        takePhotoAR.launch(imageUri)
                    } catch (e: Exception) {
                        try {
                            startActivityForResult(photoIntent, 20)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            (requireActivity() as MainActivity).showNoImagesError()
                        }
                    }
                }

                2131296439 -> {
                    // Listen for the image chosen in the gallery, then open it
                    parentFragmentManager.setFragmentResultListener("image_chosen", this) { key, bundle -> ActionFunction(1, this).invoke(key, bundle) }

                    handleAction(2131296512, null)
                }

                2131296440 -> {
                    // Launch the Google Photos picker
                    val intent = Intent()
                    // ACTION_PICK is limited to the Google Photos package. If no activity resolves
                    // it, startActivityForResult throws, and the explicit picker component is
                    // tried next.
                    intent.action = Intent.ACTION_PICK
                    intent.type = "image/*"
                    intent.setPackage("com.google.android.apps.photos")
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    try {
                        startActivityForResult(
                            intent,
                            30
                        )
                    } catch (e: Exception) {
                        try {
                            // Fall back to the external picker activity explicitly
                            intent.component = ComponentName(
                                "com.google.android.apps.photos",
                                "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
                            )
                            startActivityForResult(
                                intent,
                                30
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            (requireActivity() as MainActivity).showNoImagesError()
                        }
                    }
                }

                2131296441 -> {
                    // Pick an image from any document provider
                    val gallery = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }
                    try {
                        startActivityForResult(gallery, 40)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        (requireActivity() as MainActivity).showNoImagesError()
                    }
                }
            }
        } else {
            // Remember the source until the permission is granted
            pendingRequestCode = source
        }
    }

    /**
     * true enables the drawer and updates the back button; false only locks the drawer and leaves
     * the back button as it is.
     */
    fun setToolbarVisible(visible: Boolean) {
        if (visible) {
            (requireActivity() as MainActivity).enableDrawer()
            (requireActivity() as MainActivity).updateBackButton(true)
        } else {
            (requireActivity() as MainActivity).lockDrawer()
        }
    }

    fun layoutButtons(titleHeight: Int) {
        // Place the buttons around the vertical middle of the screen, shifted up by a fixed offset
        val offset = dpToPx(requireActivity() as MainActivity, 80)
        val params =
            binding.buttonsContainer.layoutParams as ConstraintLayout.LayoutParams
        // Example: with titleHeight 2400, and dpToPx giving 160 for 80 and 508 for 254, the margin
        // is 1200 - 160 - 254 = 786.
        params.topMargin = (titleHeight / 2f).toInt() - offset - dpToPx(requireActivity() as MainActivity, 254) / 2
        // Assigning layoutParams again requests a new layout; changing the params object in place
        // would not.
        binding.buttonsContainer.layoutParams = params
    }
}
