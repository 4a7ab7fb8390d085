package co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout

/**
 * Events of an ExpandableLayout, in this order: onAnimationStart, onPreOpen or onPreClose, then
 * when the animation ends onAnimationEnd, onOpened or onClosed.
 */
interface ExpandableLayoutListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onPreOpen()
    fun onPreClose()
    fun onOpened()
    fun onClosed()
}
