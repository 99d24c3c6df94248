package com.pellania.addtexttophoto.fragments

import adapters.ProjectsAdapter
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
import androidx.lifecycle.H_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import core.AppConfig
import core.ProjectsViewModel
import data.FragmentMyProjectsBinding
import app.projects.ProjectInfo as Project
import kotlinx.coroutines.launch
import app.ui.handlers.BaseFragment
import ui.MainSharedViewModel

class MyProjectsFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {
	private lateinit var vm: ProjectsViewModel
	private val mainSharedViewModel: MainSharedViewModel by activityViewModels()
	private var binding: FragmentMyProjectsBinding? = null
	private var selectionMode = false
	private var query = ""
	private var lastFilter = "" //para saber si el filtro cambio o no
	private lateinit var mAdapter: ProjectsAdapter

	override fun A(context: Context) {
		super.A(context)
		vm = ViewModelProvider(this)[ProjectsViewModel::class.java]
	}

	override fun C(inflater: LayoutInflater, container: ViewGroup?): View? {
		binding = FragmentMyProjectsBinding.bind(inflater.inflate(2131492931, container, false))
		return binding!!.mainLayout
	}

	override fun E() {
		super.E()
		// The binding is set in C and cleared here; the binding!! uses rely on the view existing.
		binding = null
	}

	override fun M(view: View, savedInstanceState: Bundle?) {
		super.M(view, savedInstanceState)
		(Q() as MainActivity).editorVisible = false
		val mainActivity = Q() as MainActivity
		val hint = getString(2131886442)
		(mainActivity.binding.n as SearchView).queryHint = hint
		(Q() as MainActivity).resetToolbar()
		binding!!.rvProjects.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					(Q() as MainActivity).closeKeyboard(null, null)
				}
			}
		})
		val rvProjects = binding!!.rvProjects
		mAdapter = ProjectsAdapter(this, rvProjects)
		mAdapter.onItemClick = { position: Int ->
			if (mAdapter.isSelectionMode()) {
				// In selection mode a click only refreshes the menu from the adapter's count and
				// never opens a project.
				updateMenu(mAdapter.selectedCount)
			} else {
				openProject(position)
			}
		}
		mAdapter.onItemLongClick = { _: Int ->
			updateMenu(mAdapter.selectedCount)
		}
		mAdapter.onSelectionChanged = {
			updateMenu(mAdapter.selectedCount)
		}
		binding!!.rvProjects.adapter = mAdapter
		binding!!.rvProjects.setLayoutManager(LinearLayoutManager(Q() as MainActivity))
		// Returning false lets the RecyclerView still handle the touch after the search field
		// loses focus.
		binding!!.rvProjects.setOnTouchListener { _, _ ->
			((Q() as MainActivity).binding.n as SearchView).clearFocus()
			false
		}
		setupMenu()
		updateMenu(0)
		(Q() as MainActivity).closeKeyboard(null, null)
		// the projects list is created and loaded on first use
		if (vm.projects == null) {
			vm.projects = H_2()
			vm.update()
		}
		// Each new list resets the menu as if nothing were selected, because the previous count
		// may refer to items that have changed.
		vm.projects!!.e(q()) { projects ->
			mAdapter.items = projects
			updateMenu(0)
		}
		vm.eventsLD.e(q()) { event ->
			if (event == 104) {
				mAdapter.setSelectionMode(false)
				mAdapter.clearSelection()
				updateMenu(0)
			}
		}
		// A leftover filter is cleared and the list reloaded whenever this view is created, so the
		// screen opens with every project shown.
		if (vm.filter.isNotEmpty()) {
			if ("" != vm.filter) {
				vm.filter = ""
				vm.update()
			}
		}
	}

	override fun onBackPressed() {
			if (mAdapter.isSelectionMode()) {
				mAdapter.setSelectionMode(false)
				mAdapter.clearSelection()
				updateMenu(0)
			} else {
				if ((Q() as MainActivity).isSearchBarShown()) {
					(Q() as MainActivity).showSearchBar(false,false)
				} else {
					(Q() as MainActivity).goBack()
				}
			}
	}

	override fun onQueryTextChanged(text: String) {
		query = text
		postRefreshFilter()
	}

	override fun onMenuItemSelected(id: Int) {
		when (id) {
			2131296332 -> {
				// toggleSoftInput would open a hidden keyboard, so it is only called while the
				// keyboard is visible.
				if ((Q() as MainActivity).keyboardVisible) {
					val imm = (Q() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				mAdapter.clearSelection()
				updateMenu(0)
			}
			2131296336 -> {
				mAdapter.setSelectionMode(true)
				mAdapter.notifyDataSetChanged()
				updateMenu(0)
			}
			2131296360 -> {
				(Q() as MainActivity).showMoreMenu(true)
			}
			2131296361 -> {
				val createProject = { (Q() as MainActivity).openEditor(null, 0) }
				if (AppConfig.unsavedChanges) {
					(Q() as MainActivity).showDialog(2131886515, 2131886462, { (Q() as MainActivity).resumeEditor() }, { createProject() })
				} else {
					createProject()
				}
			}
			2131296370 -> {
				(Q() as MainActivity).showSearchBar(true, false)
			}
			2131296372 -> {
				if ((Q() as MainActivity).keyboardVisible) {
					val imm = (Q() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				mAdapter.selectAll()
				// Passing the full size makes updateMenu take its all-selected branch.
				updateMenu(mAdapter.items.size)
			}
			2131296380 -> {
				if ((Q() as MainActivity).keyboardVisible) {
					val imm = (Q() as MainActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.toggleSoftInput(1, 0)
				}
				vm.eventsLD.i(104)
			}
		}
		// 2131296360 opens the more menu, so it is excluded here or the menu would close as soon
		// as it opened.
		if (id != 2131296360) {
			(Q() as MainActivity).showMoreMenu(false)
		}
	}

	override fun setupMenu() {
		super.setupMenu()
		val menu = toolbarMenu
		menu.addItem(2131296370, 2131230975, 2131886470)
		menu.addItem(2131296380, 2131230923, 2131886182)
		menu.addItem(2131296332, 2131230924, 2131886188)
		menu.addItem(2131296372, 2131230977, 2131886475)
		menu.addItem(2131296361, 2131230961, 2131886404)
		menu.addItem(2131296336, 2131230930, 2131886394)
		menu.addItem(2131296360, 2131230952, 2131886330)
	}

	fun openProject(position: Int) {
		// The position indexes mAdapter.items directly, so it must be within the current list.
		val project = mAdapter.items[position] as Project
		val projectId = project.id
		(Q() as MainActivity).closeKeyboard(null, null)
		lifecycleScope.launch {
			(Q() as MainActivity).openEditor(project, projectId)
		}
	}

	fun updateMenu(selectedCount: Int) {
		// Every item is hidden first; the branches below show only those that fit the current
		// state.
		for ((_, entry) in (Q() as MainActivity).menuItems) {
			entry.visible = false
		}
		val mainActivity = Q() as MainActivity
		val selecting = mAdapter.isSelectionMode()
		val menuItems = mainActivity.menuItems
		//si ya se selecciono un elemento, el contextual se expande
		if (selecting) {
			val title = getString(2131886476) + mAdapter.selectedCount
			(Q() as MainActivity).setTitleText(title)
			// An empty list cannot stay in selection mode. The recursive call takes the other
			// branch, so it runs at most once and replaces the title set above.
			if (mAdapter.items.isEmpty()) {
				mAdapter.setSelectionMode(false)
				mAdapter.clearSelection()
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
			menuItems[2131296336]!!.visible = hasItems
			menuItems[2131296370]!!.visible = hasItems
			menuItems[2131296361]!!.visible = true
			(Q() as MainActivity).setTitleRes(2131886398)
		}
		(Q() as MainActivity).invalidateToolbarMenu(true)
	}

	override fun onMenuItemClick(item: MenuItem?): Boolean {
		when (item?.itemId) {
			2131296368 -> {
				vm.eventsLD.i(103)
			}
			2131296331 -> {
				vm.eventsLD.i(105)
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
			// when the text differs from vm.filter.
			if (query != lastFilter) {
				lastFilter = query
				if (query != vm.filter) {
					(Q() as MainActivity).closeKeyboard(null, null)
					if (query != vm.filter) {
						vm.filter = query
						vm.update()
					}
				}
			}
		}
	}

	companion object {
		const val DEFAULT_MODE = 0
	}
}
