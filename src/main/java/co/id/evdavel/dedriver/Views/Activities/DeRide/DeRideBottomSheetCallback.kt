/*
 * Reacts to the bottom sheet of DeRideMulaiPekerjaanView. When the sheet is dragged to or below
 * its collapsed point, it registers DeRideBottomSheetLayoutListener on the info layout and forces
 * the collapsed state. When the sheet settles collapsed or expanded, it asks the view to switch
 * its layout.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Debug
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DeRideBottomSheetCallback constructor(val activity: DeRideMulaiPekerjaanView): BottomSheetBehavior.BottomSheetCallback(){
    private val layoutListener = DeRideBottomSheetLayoutListener(this)
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        Debug.log("onslide", "slidoffset ; "+slideOffset)
        // The offset is 0 at collapsed and negative toward hidden, and NaN is treated the same
        // way. So any slide at or under the peek triggers the resize.
        if(slideOffset.isNaN() || slideOffset <= 0){
            if(!activity.isFromExpand){
                // resize peek height and map padding once the info layout is measured
                val viewTree : ViewTreeObserver? = activity.findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.info_id)?.viewTreeObserver
                // A single listener is kept registered, so repeated slides do not stack listeners.
                viewTree?.removeOnGlobalLayoutListener(layoutListener)
                viewTree?.addOnGlobalLayoutListener(layoutListener)
                // This pins the sheet at collapsed instead of letting it move lower.
                activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Only the settled collapsed and expanded states are handled. Dragging, settling and hidden
     * fall through with no action.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when(newState){
            BottomSheetBehavior.STATE_COLLAPSED -> {
                activity.viewWhileCollapse()
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                activity.viewWhileExpand()
            }
        }
    }
}
