/*
 * Shows the user's saved projects in a RecyclerView and drives the host MainActivity's toolbar
 * from the list's selection and search state. onAttach creates a ProjectListViewModel scoped to
 * this fragment. onViewCreated wires the MediaAdapter, fills the activity's toolbarItems map and
 * observes the view model's projects and maxItems LiveData, passing each emission to
 * ProjectsActionHandler. Toolbar taps arrive in onProgressChanged and popup taps in
 * onMenuItemClick; each either changes the adapter's selection or posts an action code to
 * vm.maxItems. Search text comes in through onTextSubmitted and postRefreshFilter, which reloads
 * the list only when the text changes.
 */
package com.pellania.addtexttophoto.fragments

import app.images.ui.MediaAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import app.images.data.ActionItem
import app.images.data.EditorViewModel
import app.images.data.ProjectListViewModel
import data.FragmentMyProjectsBinding
import app.projects.ProjectInfo as Project
import kotlinx.coroutines.launch
import app.ui.handlers.BaseFragment
import app.ui.handlers.ProjectMenuHandler
import app.ui.handlers.ProjectsActionHandler
import app.ui.handlers.refreshProjects
import app.images.data.MainViewModel

class MyProjectsFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {
	/**
	 * Set in onAttach, so it exists before any view callback; being fragment-scoped, it survives
	 * view recreation but not the fragment itself.
	 */
	lateinit var vm: ProjectListViewModel
	private val mainSharedViewModel: MainViewModel by activityViewModels()
	/**
	 * Null between onDestroyView and the next onCreateView; every binding!! below assumes the view
	 * is alive.
	 */
	@JvmField var binding: FragmentMyProjectsBinding? = null
	private var selectionMode = false
	/**
	 * Latest text from onTextSubmitted, compared against lastFilter and vm.query in
	 * postRefreshFilter.
	 */
	private var query = ""
	private var lastFilter = "" //para saber si el filtro cambio o no
	/**
	 * Assigned in onViewCreated; updateMenu and the toolbar handlers read it, so they must not run
	 * before then.
	 */
	lateinit var mAdapter: MediaAdapter

	override fun onAttach(context: Context) {
		super.onAttach(context)
		vm = ViewModelProvider(this)[ProjectListViewModel::class.java]
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// attachToRoot is false because the fragment framework adds the returned root to the
		// container itself.
		binding = FragmentMyProjectsBinding.bind(inflater.inflate(2131492931, container, false))
		return binding!!.mainLayout
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(requireActivity() as MainActivity).editorVisible = false
		val mainActivity = requireActivity() as MainActivity
		val hint = getString(2131886442)
		(mainActivity.binding.searchView as SearchView).queryHint = hint
		(requireActivity() as MainActivity).lockDrawerShowBack()
		// Starting a drag on the list closes the soft keyboard.
		binding!!.rvProjects.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					(requireActivity() as MainActivity).closeKeyboard(null, null)
				}
			}
		})
		val rvProjects = binding!!.rvProjects
		mAdapter = MediaAdapter(this, rvProjects)
		// A row tap only updates the selection count while in selection mode; otherwise it opens
		// the project at that position.
		mAdapter.onItemsChanged = { position: Int ->
			if (mAdapter.isSelectionMode()) {
				updateMenu(mAdapter.selectedCount)
			} else {
				openProject(position)
			}
		}
		mAdapter.scope = ProjectMenuHandler(this)
		mAdapter.onSelectionChanged = {
			updateMenu(mAdapter.selectedCount)
		}
		binding!!.rvProjects.adapter = mAdapter
		binding!!.rvProjects.setLayoutManager(LinearLayoutManager(requireActivity() as MainActivity))
		// Returning false leaves the touch unconsumed, so scrolling and row clicks still work
		// after the search view loses focus.
		binding!!.rvProjects.setOnTouchListener { _, _ ->
			((requireActivity() as MainActivity).binding.searchView as SearchView).clearFocus()
			false
		}
		// Must come before updateMenu(0), which dereferences the toolbarItems entries that
		// clearActivityCallbacks puts in the map.
		clearActivityCallbacks()
		updateMenu(0)
		(requireActivity() as MainActivity).closeKeyboard(null, null)
		// the projects list is created on first use and loaded each time the screen shows: the view
		// model outlives the screen while the editor saves projects
		if (vm.projects == null) {
			vm.projects = MutableLiveData<Any>()
		}
		vm.loadProjects()
		// Each new project list goes through ProjectsActionHandler with code 4, and the menu is
		// then reset to the no-selection layout.
		vm.projects!!.observe(viewLifecycleOwner) { projects ->
			ProjectsActionHandler(this, 4)(projects)
			updateMenu(0)
		}
		// Menu and dialog actions arrive here as codes (101 to 105).
		vm.maxItems.observe(viewLifecycleOwner) { event -> ProjectsActionHandler(this, 5)(event) }
		// A query left in the view model from an earlier visit is cleared and the list reloaded
		// unfiltered; lastFilter is reset so the same text typed again still counts as a change.
		if (vm.query.isNotEmpty()) {
			if ("" != vm.query) {
				vm.query = ""
				lastFilter = ""
				vm.loadProjects()
			}
		}
	}

	/**
	 * Undoes one layer per call: first selection mode, then a visible search bar, and only then
	 * handleDeepLink.
	 */
	override fun onLoadComplete() {
			if (mAdapter.isSelectionMode()) {
				mAdapter.setSelectionMode(false)
				mAdapter.deselectAll()
				updateMenu(0)
			} else {
				if ((requireActivity() as MainActivity).isSearchVisible()) {
					(requireActivity() as MainActivity).setSearchMode(false,false)
				} else {
					(requireActivity() as MainActivity).handleDeepLink()
				}
			}
	}

	override fun onTextSubmitted(text: String) {
		query = text
		postRefreshFilter()
	}

	/**
	 * Dispatches on the toolbar item ids registered in clearActivityCallbacks; after every id
	 * except 2131296360, whose branch shows the toolbar, the toolbar is hidden again.
	 */
	override fun onProgressChanged(id: Int) {
		when (id) {
			2131296332 -> {
				// The keyboard is toggled only when the activity reports it visible, so the toggle
				// closes it rather than opening it.
				if ((requireActivity() as MainActivity).keyboardVisible) {
					val imm = (requireActivity() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				mAdapter.deselectAll()
				updateMenu(0)
			}
			2131296336 -> {
				mAdapter.setSelectionMode(true)
				// Rebinds every row so each one can draw its selection state.
				mAdapter.notifyDataSetChanged()
				updateMenu(0)
			}
			2131296360 -> {
				(requireActivity() as MainActivity).setToolbarVisible(true)
			}
			2131296361 -> {
				val createProject = { (requireActivity() as MainActivity).openEditor(null, 0) }
				// With unsaved editor changes the dialog offers two choices: the first resumes the
				// editor, the second opens a new empty editor through createProject.
				if (EditorViewModel.unsavedChanges) {
					(requireActivity() as MainActivity).showConfirmDialogByIds(2131886515, 2131886462, { (requireActivity() as MainActivity).resumeEditor() }, { createProject() }, null)
				} else {
					createProject()
				}
			}
			2131296370 -> {
				(requireActivity() as MainActivity).setSearchMode(true, false)
			}
			2131296372 -> {
				if ((requireActivity() as MainActivity).keyboardVisible) {
					val imm = (requireActivity() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				mAdapter.selectAll()
				// Passing the full item count makes updateMenu take its all-selected branch.
				updateMenu(mAdapter.items.size)
			}
			2131296380 -> {
				if ((requireActivity() as MainActivity).keyboardVisible) {
					val imm = (requireActivity() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				// The maxItems observer set up in onViewCreated hands this code to
				// ProjectsActionHandler.
				vm.maxItems.value = 104
			}
		}
		if (id != 2131296360) {
			(requireActivity() as MainActivity).setToolbarVisible(false)
		}
	}

	/**
	 * Registers seven ActionItems keyed by their own id; put replaces entries with the same key,
	 * so repeated calls do not add duplicates.
	 */
	override fun clearActivityCallbacks() {
		super.clearActivityCallbacks()
		val menu = (requireActivity() as MainActivity).toolbarItems
		menu.put(2131296370, ActionItem(2131296370, 2131230975, 2131886470))
		menu.put(2131296380, ActionItem(2131296380, 2131230923, 2131886182))
		menu.put(2131296332, ActionItem(2131296332, 2131230924, 2131886188))
		menu.put(2131296372, ActionItem(2131296372, 2131230977, 2131886475))
		menu.put(2131296361, ActionItem(2131296361, 2131230961, 2131886404))
		menu.put(2131296336, ActionItem(2131296336, 2131230930, 2131886394))
		menu.put(2131296360, ActionItem(2131296360, 2131230952, 2131886330))
	}

	fun openProject(position: Int) {
		// The id is read on the main thread before the coroutine starts; lifecycleScope cancels
		// the coroutine if the fragment is destroyed.
		val project = mAdapter.items[position] as Project
		val projectId = project.id
		(requireActivity() as MainActivity).closeKeyboard(null, null)
		lifecycleScope.launch {
			refreshProjects(project, projectId)
		}
	}

	/**
	 * Hides every toolbar item, then shows some by state. Example with 5 items in selection mode:
	 * 5 selected shows 2131296380 and 2131296332; 2 selected shows 2131296380 and 2131296372; 0
	 * selected shows only 2131296372.
	 */
	fun updateMenu(selectedCount: Int) {
		for ((_, entry) in (requireActivity() as MainActivity).toolbarItems) {
			entry.visible = false
		}
		val mainActivity = requireActivity() as MainActivity
		val selecting = mAdapter.isSelectionMode()
		val menuItems = mainActivity.toolbarItems
		//si ya se selecciono un elemento, el contextual se expande
		if (selecting) {
			// The title uses the adapter's own selectedCount, not the parameter.
			val title = getString(2131886476) + mAdapter.selectedCount
			(requireActivity() as MainActivity).setToolbarTitle(title)
			// An empty list ends selection mode; the nested call then takes the non-selection
			// branch.
			if (mAdapter.items.isEmpty()) {
				mAdapter.setSelectionMode(false)
				mAdapter.deselectAll()
				updateMenu(0)
			} else if (selectedCount > 0 && selectedCount == mAdapter.items.size) {
				menuItems[2131296380]!!.visible = true
				menuItems[2131296332]!!.visible = true
			} else if (selectedCount > 0) {
				menuItems[2131296380]!!.visible = true
				menuItems[2131296372]!!.visible = true
			} else {
				menuItems[2131296372]!!.visible = true
			}
		} else {
			val hasItems = mAdapter.items.isNotEmpty()
			// Select and search are offered only when there is something to act on; creating a
			// project is always offered.
			menuItems[2131296336]!!.visible = hasItems
			menuItems[2131296370]!!.visible = hasItems
			menuItems[2131296361]!!.visible = true
			(requireActivity() as MainActivity).setToolbarTitleRes(2131886398)
		}
		(requireActivity() as MainActivity).updateToolbarLayout(true)
	}

	override fun onMenuItemClick(item: MenuItem?): Boolean {
		// Both known popup items post an action code; returning true marks every click as handled,
		// including unknown ids.
		when (item?.itemId) {
			2131296368 -> {
				vm.maxItems.value = 103
			}
			2131296331 -> {
				vm.maxItems.value = 105
			}
		}
		return true
	}

	fun postRefreshFilter() {
		if (selectionMode) {
			binding!!.rvProjects.stopScroll()
			binding!!.rvProjects.post {
				mAdapter.notifyItemRangeChanged(0,mAdapter.itemCount,true)
			}
		} else {
			// Repeated notifications with the same text are skipped, and the list reloads only
			// when the text differs from vm.query.
			if (query != lastFilter) {
				lastFilter = query
				// Example: submitting "cat" twice sets lastFilter to "cat" and reloads on the
				// first call, while the second call stops at the lastFilter check.
				if (query != vm.query) {
					(requireActivity() as MainActivity).closeKeyboard(null, null)
					if (query != vm.query) {
						vm.query = query
						vm.loadProjects()
					}
				}
			}
		}
	}

	companion object {
		const val DEFAULT_MODE = 0
	}
}
