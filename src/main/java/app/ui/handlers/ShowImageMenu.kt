package app.ui.handlers

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MyImagesFragment

/**
 * Show a popup menu for a thumbnail.
 *
 * @param view The view to anchor the menu.
 * @param selfie The index of the picked item.
 */
fun MyImagesFragment.showImageMenu(view: View, selfie: Int) {
    // Recorded before the popup is shown, so it is already set by the time any menu item is
    // clicked.
    vm.pickedCount = selfie
    val popup = PopupMenu(requireActivity() as MainActivity, view)
    val inflater = popup.menuInflater
    inflater.inflate(R.menu.menu_myimages, popup.menu)
    popup.setOnMenuItemClickListener(this)
    try {
        // Force the popup to show the menu icons
        val field = PopupMenu::class.java.getDeclaredField("mPopup")
        field.isAccessible = true
        val menuPopupHelper = field.get(popup)
        (menuPopupHelper as MenuPopupHelper).setForceShowIcon(true)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    popup.show()
}
