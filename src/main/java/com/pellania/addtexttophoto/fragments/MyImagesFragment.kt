/*
 * Shows the device's images in a list where the user can filter by a search query, select images
 * and delete, rename, share or view the path of each one. Data comes from ImagePickerViewModel:
 * loadImages refreshes vm.items, ImageListObserver watches it, and vm.lastQuery holds the filter
 * currently applied. Toolbar actions arrive in onProgressChanged by action id, and updateMenuState
 * then enables only the items that fit the current selection. Per-image popup picks arrive in
 * onMenuItemClick and act on the item at vm.pickedCount. Request codes 10 (delete) and 20 (rename)
 * are passed to requestPermission and handled in onPageSelected.
 */
package com.pellania.addtexttophoto.fragments

import app.images.ui.MediaAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.handlers.BaseFragment
import app.ui.handlers.ImageListObserver
import app.ui.handlers.ImagesActionLambda
import app.ui.handlers.ImagesResultLambda
import app.ui.handlers.MyImagesRunnable
import app.ui.handlers.showImageMenu
import app.images.data.ActionItem
import com.pellania.addtexttophoto.MainActivity
import app.images.data.ImagePickerViewModel
import app.images.data.MediaItem
import app.images.data.AppUtilsKt.showConfirmationDialog
import app.images.data.AppUtilsKt.showDialog
import databinding.PickerBinding
import app.dialogs.NameInputDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.images.data.RenameImageTask
import app.images.data.loadGallery
import androidx.recyclerview.widget.RecyclerView

/**
 * Implements PopupMenu.OnMenuItemClickListener so that picks in the per-image popup are reported
 * to onMenuItemClick.
 */
class MyImagesFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {

    /** Indica si la lista se está desplazando. */
    var isScrolling: Boolean = false
    /**
     * Created in onViewCreated, so any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MediaAdapter
    /** Query de búsqueda escrita por el usuario. */
    var searchQuery: String = ""
    /**
     * Assigned in onAttach, so it exists before any view callback runs and outlives view
     * recreation.
     */
    lateinit var vm: ImagePickerViewModel
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class relies
     * on running inside that window.
     */
    @JvmField var binding: PickerBinding? = null

    // ACTIVITY RESULT LAUNCHERS
    lateinit var resultLauncher: ActivityResultLauncher<IntentSenderRequest>

    companion object {
        const val SELECTION_NONE = 0
    }

    /**
     * The launcher must be registered here, before the fragment is created, because
     * registerForActivityResult may not be called once the fragment has started.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        vm = ViewModelProvider(this).get(ImagePickerViewModel::class.java)
        // Any result other than an accepted rename, including a cancel, just reloads the list.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            // sortMode 1: the write request of a rename was granted, so the rename runs (code 20).
            if (it.resultCode == android.app.Activity.RESULT_OK && vm.sortMode == 1) onPageSelected(20) else vm.loadImages()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container and returns mainLayout as the fragment's
        // root view.
        binding = PickerBinding.inflate(inflater, container, false)
        return binding!!.mainLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy while it
        // stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).lockDrawerShowBack()
        // Keeps isScrolling up to date; onLoadComplete and applySearchFilter check it to stop the
        // scroll and post a retry instead of acting mid-scroll.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        mAdapter = MediaAdapter(this, binding!!.recyclerView)
        binding!!.recyclerView.adapter = mAdapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireActivity() as MainActivity)
        // Adapter events are forwarded to ImagesResultLambda, each kind under its own code (0
        // items changed, 1 selection changed).
        mAdapter.onItemsChanged = { ImagesResultLambda(this, 0).invoke(it) }
        mAdapter.onSelectionChanged = { ImagesResultLambda(this, 1).invoke(it) }
        // Menú contextual por ítem.
        mAdapter.scope = { view, position -> showImageMenu(view, position) }

        // Must run before updateMenuState(0), because updateMenuState looks the toolbar actions up
        // with getValue, which throws NoSuchElementException when an id is missing.
        clearActivityCallbacks()
        updateMenuState(0)

        val hint = getString(2131886468)
        ((requireActivity() as MainActivity).binding.searchView as SearchView).queryHint = hint
        // Resets the typed query together with the stale filter cleared below, so the view starts
        // unfiltered.
        searchQuery = ""

        // Mostrar el diálogo de espera mientras carga
        (requireActivity() as MainActivity).showPleaseWait(null, null)

        val observer = ImageListObserver(this)
        // vm.items is created once per ViewModel, so the first load happens only on the first
        // view; a recreated view reuses the data already loaded.
        if (vm.items == null) {
            vm.items = MutableLiveData<Any>()
            vm.loadImages()
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // is not added twice when it is recreated.
        vm.items!!.observe(viewLifecycleOwner, observer)

        // Quitar el filtro que hubiera quedado de antes
        if (vm.lastQuery.isNotEmpty()) {
            if ("" != vm.lastQuery) {
                vm.lastQuery = ""
                vm.loadImages()
            }
        }

        // Delete and permission requests from the ViewModel are routed through ImagesResultLambda
        // with codes 2 and 3.
        vm.deleteRequest.observe(viewLifecycleOwner) { ImagesResultLambda(this, 2).invoke(it) }
        vm.permissionRequest.observe(viewLifecycleOwner) { ImagesResultLambda(this, 3).invoke(it) }
    }

    /**
     * Each call does one step, in priority order: stop an active scroll and retry later, close the
     * search, leave selection mode, or else call handleDeepLink.
     */
    override fun onLoadComplete() {
        // Si la lista se está desplazando, se detiene y se reintenta después
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(MyImagesRunnable(this, 0))
            return
        }
        // Primero intentar cerrar la búsqueda si está activa
        if ((requireActivity() as MainActivity).isSearchVisible()) {
            (requireActivity() as MainActivity).setSearchMode(false, false)
        } else if (mAdapter.isSelectionMode()) {
            exitSelectionMode()
        } else {
            (requireActivity() as MainActivity).handleDeepLink()
        }
    }

    /**
     * Code 10 asks for the storage permission again and deletes the selection; code 20 renames
     * using vm.searchText as the new name and vm.repository as the image, which must both be set
     * beforehand or the !! throws a NullPointerException.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            10 -> ensureStoragePermission()
            20 -> {
                val newName = vm.searchText
                val image = vm.repository
                renameImage(newName!!, image!!)
            }
        }
    }

    /**
     * The query is stored first because applySearchFilter reads searchQuery, possibly later from a
     * posted retry.
     */
    override fun onTextSubmitted(query: String) {
        searchQuery = query
        applySearchFilter()
    }

    /**
     * Handles the toolbar action ids registered in clearActivityCallbacks.
     */
    override fun onProgressChanged(state: Int) {
        when (state) {
            // Deseleccionar todo
            2131296332 -> {
                // toggleSoftInput is only called when the keyboard is showing, so toggling hides
                // it.
                if ((requireActivity() as MainActivity).keyboardVisible) {
                    val imm = (requireActivity() as MainActivity).getSystemService("input_method") as InputMethodManager
                    imm.toggleSoftInput(1, 0)
                }
                mAdapter.deselectAll()
                updateMenuState(0)
            }

            // Entrar en modo selección
            2131296336 -> {
                mAdapter.setSelectionMode(true)
                // Rebinds every row so that each shows its selection state.
                mAdapter.notifyDataSetChanged()
                updateMenuState(0)
            }

            2131296360 -> (requireActivity() as MainActivity).setToolbarVisible(true)

            // Abrir la búsqueda
            2131296370 -> {
                val activity = requireActivity() as MainActivity
                activity.setSearchMode(true, false)
            }

            // Seleccionar todo
            2131296372 -> {
                if ((requireActivity() as MainActivity).keyboardVisible) {
                    val imm = (requireActivity() as MainActivity).getSystemService("input_method") as InputMethodManager
                    imm.toggleSoftInput(1, 0)
                }
                mAdapter.selectAll()
                // Passing the full item count makes updateMenuState take its all-selected branch.
                updateMenuState(mAdapter.items.size)
            }

            // Borrar la selección
            2131296380 -> {
                if ((requireActivity() as MainActivity).keyboardVisible) {
                    val imm = (requireActivity() as MainActivity).getSystemService("input_method") as InputMethodManager
                    imm.toggleSoftInput(1, 0)
                }
                val messageRes = 2131886185
                // From Android 11 on, selected items with a MediaStore id go to vm.requestDelete,
                // while items with mediaId -1 are deleted through loadGallery after a
                // confirmation; if there are none of the latter, requestDelete runs without this
                // dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Items seleccionados cuyo archivo sigue en MediaStore
                    val directList = mAdapter.items.map { it as MediaItem }.filter { it.selected && it.mediaId != -1L }
                    // Items sin mediaId (archivo ya borrado)
                    val orphanList = mAdapter.items.map { it as MediaItem }.filter { it.selected && it.mediaId == -1L }
                    // The selection is left only after the URIs are handed over, because
                    // exitSelectionMode clears the selected flags.
                    val deleteAction = { vm.requestDelete(directList.mapTo(ArrayList()) { it.uri }); exitSelectionMode() }
                    if (orphanList.isNotEmpty()) {
                        (requireActivity() as MainActivity).showConfirmDialogByIds(
                            null, messageRes,
                            {
                                // The selected items without a MediaStore row are deleted as files.
                                val activity = requireActivity() as MainActivity
                                activity.showPleaseWait(null, null)
                                activity.lifecycleScope.launch { loadGallery(activity, true, ArrayList(orphanList.filter { it.selected })) }
                                deleteAction()
                            }, null, null
                        )
                    } else {
                        deleteAction()
                    }
                } else {
                    (requireActivity() as MainActivity).showConfirmDialogByIds(
                        null, messageRes,
                        ImagesActionLambda(this, 0), null, null
                    )
                }
            }
        }
        // After every action except the one that shows the toolbar, the toolbar is hidden.
        if (state != 2131296360) (requireActivity() as MainActivity).setToolbarVisible(false)
    }

    /**
     * Fills the activity's toolbarItems map, keyed by action id; onProgressChanged and
     * updateMenuState depend on these keys.
     */
    override fun clearActivityCallbacks() {
        super.clearActivityCallbacks()
        // Acciones de la Toolbar: id, icono y texto
        val actions = (requireActivity() as MainActivity).toolbarItems
        actions.put(2131296370, ActionItem(2131296370, 2131230975, 2131886470))
        actions.put(2131296380, ActionItem(2131296380, 2131230923, 2131886182))
        actions.put(2131296372, ActionItem(2131296372, 2131230977, 2131886475))
        actions.put(2131296332, ActionItem(2131296332, 2131230924, 2131886188))
        actions.put(2131296336, ActionItem(2131296336, 2131230930, 2131886394))
        actions.put(2131296360, ActionItem(2131296360, 2131230952, 2131886330))
    }

    /**
     * The permission depends on the API level: READ_MEDIA_IMAGES from Android 13,
     * WRITE_EXTERNAL_STORAGE below; the delete runs only when requestPermission returns true.
     */
    fun ensureStoragePermission() {
        if ((requireActivity() as MainActivity)
                .requestPermission(
                    10,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "android.permission.READ_MEDIA_IMAGES"
                    else "android.permission.WRITE_EXTERNAL_STORAGE"
                )
        ) deleteSelectedImages()
    }

    /**
     * Collects every selected item and flags whether any of them lacks a MediaStore id; for
     * example, three selected items with one at mediaId -1 give a list of three and hasOrphans
     * true.
     */
    fun deleteSelectedImages() {
        val activity = requireActivity() as MainActivity
        val itemsToDelete = ArrayList<MediaItem>()
        var hasOrphans = false
        for (item in mAdapter.items.map { it as MediaItem }) {
            if (item.selected) {
                itemsToDelete.add(item)
                if (item.mediaId == -1L) {
                    hasOrphans = true
                }
            }
        }
        activity.showPleaseWait(null, null)
        // Launched in the activity's lifecycleScope, so the deletion is tied to the activity
        // rather than to this fragment's view.
        activity.lifecycleScope.launch {
            loadGallery(activity, hasOrphans, itemsToDelete)
        }
        // The selection is left at once, without waiting for loadGallery to finish.
        exitSelectionMode()
        updateMenuState(0)
    }

    /**
     * Sale del modo selección: desmarca todas las imágenes y actualiza el estado de la Toolbar.
     */
    fun exitSelectionMode() {
        // Selection mode is switched off before updateMenuState runs, so that call takes the
        // normal-mode branch; this also stops the recursion when updateMenuState calls back here
        // on an empty list.
        mAdapter.setSelectionMode(false)
        mAdapter.deselectAll()
        updateMenuState(0)
    }

    fun applySearchFilter() {
        // Si la lista se está desplazando, se detiene y se reintenta después
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(MyImagesRunnable(this, 1))
            return
        }
        // Trims spaces and control characters at both ends, so "  cat\n" becomes "cat".
        val query = searchQuery.trim { it <= ' ' }
        // A reload and the wait dialog happen only when the trimmed query differs from the filter
        // already applied.
        if (query != vm.lastQuery) {
            (requireActivity() as MainActivity).showPleaseWait(null, null)
            if (query != vm.lastQuery) {
                vm.lastQuery = query
                vm.loadImages()
            }
        }
    }

    /**
     * Uses the same permission choice as ensureStoragePermission, with request code 20, which
     * onPageSelected handles by calling this method again.
     */
    fun renameImage(newName: String, item: MediaItem) {
        if ((requireActivity() as MainActivity)
                .requestPermission(
                    20,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "android.permission.READ_MEDIA_IMAGES"
                    else "android.permission.WRITE_EXTERNAL_STORAGE"
                )
        ) {
            (requireActivity() as MainActivity).lifecycleScope.launch {
                // The rename runs on IO (RenameImageTask); the list then reloads with the new name.
                withContext(Dispatchers.IO) { RenameImageTask(item, newName, Ref.IntRef(), requireActivity() as MainActivity, null).invoke(this, null) }
                // Runs on the main thread once the IO work above has finished.
                vm.loadImages()
            }
        }
    }

    /**
     * The selectedItems argument chooses which actions are enabled, while mAdapter.selectedCount
     * only feeds the title; everything is disabled first and a subset is enabled again.
     */
    fun updateMenuState(selectedItems: Int) {
        // Deshabilitar todos los ítems de la Toolbar
        for (entry in (requireActivity() as MainActivity).toolbarItems.entries) {
            entry.value.enabled = false
        }
        val activity = requireActivity() as MainActivity
        val inSelectionMode = mAdapter.isSelectionMode()
        val toolbarItems = activity.toolbarItems
        if (inSelectionMode) {
            val title = getString(2131886476) + mAdapter.selectedCount
            (requireActivity() as MainActivity).setToolbarTitle(title)
            // A selection mode with no items left is exited, which calls this method again with
            // the mode switched off.
            if (mAdapter.items.isEmpty()) {
                exitSelectionMode()
            } else {
                // With five items, 5 enables delete and deselect and returns here; 2 enables
                // delete and select all; 0 enables only select all.
                if (selectedItems > 0 && selectedItems == mAdapter.items.size) {
                    // Todos seleccionados: borrar y deseleccionar
                    toolbarItems.getValue(2131296380).enabled = true
                    toolbarItems.getValue(2131296332).enabled = true
                    (requireActivity() as MainActivity).updateToolbarLayout(true)
                    return
                }
                if (selectedItems > 0) {
                    // Selección parcial: borrar y seleccionar todo
                    toolbarItems.getValue(2131296380).enabled = true
                    toolbarItems.getValue(2131296372).enabled = true
                } else {
                    toolbarItems.getValue(2131296372).enabled = true
                }
            }
        } else {
            // Modo normal: selección y búsqueda solo si hay imágenes
            val hasItems = mAdapter.items.isNotEmpty()
            // Selection and search are only offered when the list has images.
            toolbarItems.getValue(2131296336).enabled = hasItems
            toolbarItems.getValue(2131296370).enabled = hasItems
            (requireActivity() as MainActivity).setToolbarTitleRes(2131886397)
        }
        (requireActivity() as MainActivity).updateToolbarLayout(true)
    }

    /**
     * AL SELECCIONAR UNA OPCION DEL MENU DE IMAGEN
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Every branch acts on the item at index vm.pickedCount in the adapter's current list.
        val itemList = mAdapter.items.map { it as MediaItem }
        when (item.itemId) {
            // Borrar
            2131296330 -> {
                // From Android 11 on, the single URI goes through vm.requestDelete, whose outcome
                // returns through the deleteRequest observer; older versions show a confirmation
                // with the file name and continue in ImagesActionLambda code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val uri = itemList[vm.pickedCount].uri
                    val uris = ArrayList<Uri>(1)
                    uris.add(uri)
                    vm.requestDelete(uris)
                } else {
                    val message = requireContext().getString(2131886184, itemList[vm.pickedCount].displayName)
                    val activity = requireActivity() as MainActivity
                    val callback = ImagesActionLambda(this, 1)
                    val okText = activity.getString(2131886514)
                    val cancelText = activity.getString(2131886406)
                    showConfirmationDialog(activity, null, message, okText, cancelText, true, callback, null, null)
                }
            }

            // Renombrar
            2131296367 -> {
                if (vm.items == null) {
                    vm.items = MutableLiveData<Any>()
                    vm.loadImages()
                }
                // The current name is read from vm.items, not from the adapter list used in the
                // other branches.
                val list = vm.items!!.value!! as List<MediaItem>
                val currentName = list[vm.pickedCount].displayName

                // An existing dialog with the "RenameImage" tag is reused and updated instead of
                // showing a second one; only a new dialog is shown.
                val prev = (requireActivity() as MainActivity).supportFragmentManager
                    .findFragmentByTag("RenameImage")
                val existing =
                    if (prev is NameInputDialog) prev else null
                val dialog = existing ?: NameInputDialog()
                dialog.defaultText = currentName
                // The entered name is passed on through ImagesResultLambda code 4.
                dialog.submitAction = ImagesResultLambda(this, 4)
                if (existing == null) showDialog(requireActivity() as MainActivity, dialog, "RenameImage")
            }

            // Detalles
            2131296371 -> {
                val image = itemList[vm.pickedCount]
                (requireActivity() as MainActivity).showMessageDialog(image.path)
            }

            // Compartir
            2131296373 -> {
                val activity = requireActivity() as MainActivity
                val image = itemList[vm.pickedCount]
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, image.getShareUri(activity))
                intent.type = "image/*"
                activity.startActivity(Intent.createChooser(intent, activity.getString(2131886479)))
            }
        }

        // Returns true for every id, so the click counts as handled even when no branch matches.
        return true
    }
}
