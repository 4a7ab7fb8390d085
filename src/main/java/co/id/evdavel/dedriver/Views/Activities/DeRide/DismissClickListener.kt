/*
 * Click listener whose only action is closing the given dialog, as the SOS cancel button does.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
