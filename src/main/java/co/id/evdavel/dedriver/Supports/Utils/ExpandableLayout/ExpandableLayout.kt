package co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout

/**
 * A layout that opens to its content's height and closes to nothing.
 */
interface ExpandableLayout {
    fun toggle()
    fun expand()
    fun collapse()
    fun setListener(listener: ExpandableLayoutListener)
}
