/*
 * Shared dialog button listener that dismisses the clicked dialog and ignores a null one.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
