/*
 * Animates the layout's own height while its children are always measured at full height.
 * onMeasure picks the height to show from the running animator, the open flag or zero. expand
 * measures the content first to find its target height. move runs one ValueAnimator at a time, and
 * each tick stores a height and requests layout so that onMeasure shows it.
 */
package co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that starts closed and animates its height between 0 and its content's height.
 * Opening an open layout, or closing a closed one, does nothing.
 */
class ExpandableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ExpandableLayout {

    private var listener: ExpandableLayoutListener? = null
    private var expanded = false
    private var animator: ValueAnimator? = null
    // the height shown while an animation runs
    private var animatedHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // the content is measured at its own height, then shown at the open, closed or animated one
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val height = when {
            animator != null -> animatedHeight
            expanded -> measuredHeight
            else -> 0
        }
        setMeasuredDimension(measuredWidth, height)
    }

    override fun setListener(listener: ExpandableLayoutListener) {
        this.listener = listener
    }

    override fun toggle() {
        if (expanded) collapse() else expand()
    }

    override fun expand() {
        if (expanded) return
        val widthSpec = if (width > 0) MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // Calls LinearLayout's measure directly, so measuredHeight is the full content height
        // rather than the clamped height this class reports.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        move(true, measuredHeight)
    }

    override fun collapse() {
        if (!expanded) return
        move(false, 0)
    }

    private fun move(open: Boolean, to: Int) {
        // A reversed move starts where the running one is: closing at 120 of 300 px animates from
        // 120 to 0, still over 300 ms.
        val from = if (animator != null) animatedHeight else height
        animator?.cancel()
        // Set before the animation runs, so a toggle during it reverses the direction.
        expanded = open
        listener?.onAnimationStart()
        if (open) listener?.onPreOpen() else listener?.onPreClose()
        val next = ValueAnimator.ofInt(from, to).setDuration(300)
        next.addUpdateListener {
            animatedHeight = it.animatedValue as Int
            requestLayout()
        }
        next.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            // cancel also fires onAnimationEnd; this flag stops a replaced animator from clearing
            // animator or reporting opened or closed for a move that was superseded.
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                // Once the animator is gone, onMeasure follows the open flag, so an open layout
                // then tracks its content's height.
                animator = null
                requestLayout()
                listener?.onAnimationEnd()
                if (open) listener?.onOpened() else listener?.onClosed()
            }
        })
        animator = next
        animatedHeight = from
        next.start()
    }
}
