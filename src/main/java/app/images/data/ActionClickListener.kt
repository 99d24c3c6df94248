/*
 * Handles clicks in two modes chosen by the constructor id. With id 0 the clicked view's tag is
 * compared with the image-choose action string. With any other id, the text of the clicked
 * TextView is shown in a message dialog, but only while the current fragment is a MainFragment.
 */
package app.images.data

import android.view.View
import android.widget.TextView
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MainFragment

/** 点击监听器；id 用于分发。 */
internal class ActionClickListener(
    private val activity: MainActivity,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                val view2 = v
                if (view2.tag == activity.getString(R.string.action_image_choose)) {
                    // While the toolbar is visible, a click only hides it. The fragment's
                    // onLoadComplete runs on a later click, once the toolbar is hidden.
                    if (activity.getToolbarView().visibility == View.VISIBLE) {
                        activity.setToolbarVisible(false)
                        return
                    }
                    activity.currentFragment?.onLoadComplete()
                    return
                }
                // Any other tag, including a null tag, resets the current fragment.
                activity.currentFragment?.onReset()
                return
            }
            else -> {
                val baseFragment =
                    activity.currentFragment
                if (baseFragment is MainFragment) {
                    val view = v as TextView
                    val msg = view.text.toString()
                    if (msg.isNotEmpty()) {
                        activity.showMessageDialog(msg)
                    }
                }
            }
        }
    }
}
