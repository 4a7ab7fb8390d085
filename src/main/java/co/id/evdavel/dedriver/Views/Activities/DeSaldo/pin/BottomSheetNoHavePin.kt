/*
 * Bottom sheet that inflates item_atur_pin into its dialog during setupDialog. Tapping the
 * atur_pin text routes to the DeSaldo settings screen through the account part of a lazily created
 * AppWireframe. If the sheet's container carries a BottomSheetBehavior, a callback watches its
 * state. When the sheet is swiped hidden, the callback dismisses the fragment and hides the
 * keyboard. Every other state is ignored.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Utils.Utils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetNoHavePin : BottomSheetDialogFragment() {

    /**
     * The AppWireframe is built on first use, which happens on the first tap of atur_pin.
     */
    private val appWireframe: AppWireframe by lazy {
        AppWireframe()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_atur_pin, null)
        dialog.setContentView(contentView)

        // The content's parent is the sheet container inside the dialog's CoordinatorLayout, so
        // its layout params hold the behavior. The non-null cast throws if the content has no
        // parent, and the params cast throws if that parent is not in a CoordinatorLayout.
        val layoutParam = (contentView?.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParam.behavior

        val root = contentView.findViewById<FrameLayout>(R.id.root)
        val aturPin = contentView.findViewById<TextView>(R.id.atur_pin)
        aturPin?.setOnClickListener {
            // context is null once the fragment is detached, and a tap then does nothing.
            context?.let { it1 ->
                appWireframe.account.toDeSaldoSetting(it1)
            }
        }

        // The type check smart-casts behavior so the callback can be set; without a
        // BottomSheetBehavior, hiding the sheet triggers nothing here.
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> {
                        }
                        BottomSheetBehavior.STATE_SETTLING -> {
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // dismiss runs before the keyboard is hidden, and root supplies the
                            // view the keyboard call needs.
                            dismiss()
                            Utils.hideKeyboard(activity, root)
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }

    }
}
