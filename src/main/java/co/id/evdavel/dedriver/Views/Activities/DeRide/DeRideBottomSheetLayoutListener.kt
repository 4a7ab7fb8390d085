/*
 * Sizes the DeRide bottom sheet from the measured height of the info layout on each global layout
 * pass. The peek height, the view_bottom height and the map's bottom padding all come from that
 * one height.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import co.id.evdavel.dedriver.R

internal class DeRideBottomSheetLayoutListener(val callback : DeRideBottomSheetCallback) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The peek is the info height plus 150 px. For example, a 200 px info layout gives a peek
        // of 350.
        val heightInsidePeek : Int =
            Integer.parseInt(callback.activity.findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.info_id)?.height.toString()) + 150
        callback.activity.bottomSheetBehavior.peekHeight = Integer.parseInt(heightInsidePeek.toString())
        val heightBottom = callback.activity.findViewById<View>(R.id.view_bottom)?.layoutParams
        // view_bottom is 200 px taller than the peek, which is 550 in the same example.
        // Reassigning layoutParams is what applies the new height.
        heightBottom?.height = heightInsidePeek + 200
        callback.activity.findViewById<View>(R.id.view_bottom)
            ?.layoutParams = heightBottom
        val bottomPadding: Int = Integer.parseInt(callback.activity.findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.info_id)?.height.toString()) + 350
        // The padding keeps map content above the sheet. In the example it is 200 + 350 = 550 px
        // at the bottom, with 24 px at the top.
        callback.activity.map?.setPadding(0, 24, 0, bottomPadding)
    }
}
