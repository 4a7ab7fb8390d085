/*
 * Drives the owner's bottom sheet. When the sheet slides to or below its collapsed point, or
 * reports NaN, and the owner is not coming from an expand, it waits for the next layout of the
 * info block. It then sizes the peek height, the bottom spacer and the map's bottom padding from
 * that block's height, and forces the sheet collapsed. Changes to the collapsed or expanded state
 * call the owner's matching view methods.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Debug

import com.google.android.material.bottomsheet.BottomSheetBehavior

class DeFoodMulaiPekerjaanViewBottomSheetCallback(private val owner : DeFoodMulaiPekerjaanView) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        Debug.log("onslide","slidoffset ; $slideOffset")
        if (slideOffset.isNaN() || slideOffset <= 0) {
            if (!owner.isFromExpand) {
                // The listener removes itself on its first call, so each registration runs the
                // sizing once; every qualifying slide event adds another registration.
                owner.findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_id)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        owner.findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_id)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // Worked example: an info block 200 px high gives a peek of 350, a bottom
                        // spacer of 550 (next lines) and a map bottom padding of 550.
                        val peekHeight = owner.findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_id)?.height.toString().toInt() + 150
                        owner.bottomSheetBehavior.peekHeight = peekHeight
                        val mLayoutParams = owner.findViewById<View>(R.id.view_bottom)?.layoutParams
                        mLayoutParams?.height = peekHeight + 200
                        owner.findViewById<View>(R.id.view_bottom)?.layoutParams = mLayoutParams
                        owner.map?.setPadding(0, 24, 0, owner.findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_id)?.height.toString().toInt() + 350)
                    }
                })
                // Setting the collapsed state leads to onStateChanged, which calls
                // viewWhileCollapse.
                owner.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Other states, such as dragging or settling, are ignored.
        when(newState) {
            BottomSheetBehavior.STATE_COLLAPSED -> owner.viewWhileCollapse()
            BottomSheetBehavior.STATE_EXPANDED -> owner.viewWhileExpand()
        }
    }

}
