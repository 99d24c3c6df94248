/*
 * Fades in and grows a view group in step with a Float-valued ValueAnimator, setting alpha to the
 * value and height to that fraction of targetHeight. Unlike the collapsing listener, it takes no
 * action when the animation ends.
 */
package app.images.data

import android.animation.ValueAnimator
import android.view.ViewGroup

internal class ShowExpandingListener(private val targetHeight: Int,
                                     private val view: ViewGroup) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        val alpha = it.animatedValue as Float
        view.alpha = alpha
        val layoutParams = view.layoutParams
        layoutParams.height = (alpha * targetHeight).toInt()
        view.requestLayout()
    }
}
