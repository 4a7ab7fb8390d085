/*
 * setAnimationRes stores two animation resource ids. setVisibility plays the enter one when
 * switching to VISIBLE and the exit one for any other change, then applies the new visibility.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

/** A LinearLayout that plays one animation when it is shown and another when it is hidden. */
class AnimatedLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var enterAnim = 0
    private var exitAnim = 0

    fun setAnimationRes(enterAnim: Int, exitAnim: Int) {
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
    }

    override fun setVisibility(visibility: Int) {
        // Nothing plays when the visibility is unchanged or the chosen id is 0, its value before
        // setAnimationRes.
        if (visibility != getVisibility()) {
            val anim = if (visibility == View.VISIBLE) enterAnim else exitAnim
            if (anim != 0) startAnimation(AnimationUtils.loadAnimation(context, anim))
        }
        super.setVisibility(visibility)
    }
}
