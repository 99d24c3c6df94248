/*
 * Opens the popup menu for the tapped project row, and the fragment itself receives the item
 * clicks. First the position is stored in vm.offset, which ProjectsActionHandler's rename and
 * delete codes later read to find this project.
 */
package app.ui.handlers

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MyProjectsFragment

/** Shows the popup menu for the project at the given position. */
class ProjectMenuHandler(val fragment: MyProjectsFragment) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        val s = fragment
        s.vm.offset = position
        val adapter = s.mAdapter
        val project = adapter.items[position] as app.projects.ProjectInfo
        val popupMenu =
            PopupMenu(s.requireActivity() as MainActivity, view)
        val inflater = popupMenu.getMenuInflater()
        inflater.inflate(R.menu.menu_project_popup, popupMenu.getMenu())
        popupMenu.setOnMenuItemClickListener(s)
        // Delete is offered only for projects whose bgImagePath is null.
        val showDelete = project.bgImagePath == null

        val menuItem = popupMenu.getMenu().findItem(R.id.menu_delete)
        menuItem?.setVisible(showDelete)
        try {
            // PopupMenu's private mPopup field is read by reflection to force item icons. If that
            // fails, the trace is printed and the menu still shows without them.
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.setAccessible(true)
            val menuPopupHelper = field.get(popupMenu) as MenuPopupHelper
            menuPopupHelper.setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupMenu.show()
    }
}
