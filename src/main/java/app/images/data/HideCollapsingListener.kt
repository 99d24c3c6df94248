/*
 * Fades and collapses a view in step with a ValueAnimator whose animated value is a Float that
 * drives both alpha and height as a fraction of targetHeight.
 */
package app.images.data

import android.animation.ValueAnimator
import android.view.View

internal class HideCollapsingListener(private val view: View, private val targetHeight: Int, private val onEnd: (() -> Unit)?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val floatValue = valueAnimator.animatedValue as Float
        view.alpha = floatValue
        val layoutParams = view.layoutParams
        layoutParams.height = (floatValue * targetHeight).toInt()
        view.requestLayout()
        // Only an exact 0f hides the view and fires onEnd, so the animator must finish on 0. With
        // targetHeight 200, a value of 0.5 gives height 100.
        if (floatValue == 0f) {
            view.visibility = View.GONE
            onEnd?.invoke()
        }
    }
}
