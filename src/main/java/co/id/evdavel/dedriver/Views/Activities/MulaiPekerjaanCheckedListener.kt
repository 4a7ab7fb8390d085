/*
 * Turning the start-work switch on opens a confirmation dialog that cannot be cancelled, and the
 * dialog is stored on the activity. "Ya" stops the activity's counter, then acts on the activity's
 * TYPE. For deshop it opens the price-confirmation view. For defood, deexpress, deride and decar
 * it shows progress, sets jenis and the swipe flag, and calls request(). "Tidak" restarts the
 * counter and turns the switch back off. Turning the switch off shows no dialog.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.app.AlertDialog
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.R

class MulaiPekerjaanCheckedListener(private val activity: MulaiPekerjaanActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(activity.messageDialog)
            builder.setCancelable(false)
            builder.setPositiveButton("Ya") { di, i ->
                di.dismiss()
                activity.counterStop()
                // TYPE is matched case-insensitively. Any other TYPE only dismisses the dialog and
                // leaves the counter stopped.
                when {
                    activity.TYPE.equals("deshop", ignoreCase = true) -> DeshopWireframe.getInstance().toKonfirmasiHargaView(activity.applicationContext)
                    activity.TYPE.equals("defood", ignoreCase = true) -> {
                        activity.progressDialog.showDialog()
                        // Both fields are assigned before request() runs, so they hold this
                        // order's values when it is called.
                        activity.isRequesSwipe = true
                        activity.jenis = "defood"
                        activity.request()
                    }
                    activity.TYPE.equals("deexpress", ignoreCase = true) -> {
                        activity.progressDialog.showDialog()
                        activity.jenis = "deexpress"
                        activity.isRequesSwipe = true
                        activity.request()
                    }
                    // decar has no branch of its own, so it takes the deride path and sends jenis
                    // "deride".
                    activity.TYPE.equals("deride", ignoreCase = true) || activity.TYPE.equals("decar", ignoreCase = true) -> {
                        activity.progressDialog.showDialog()
                        activity.jenis = "deride"
                        activity.isRequesSwipe = true
                        activity.request()
                    }
                }
            }
            builder.setNegativeButton("Tidak") { di, i ->
                di.dismiss()
                activity.counterStart()
                // If this listener is attached to that switch, unchecking it calls back in with
                // isChecked false, and the if skips that call, so no second dialog opens.
                val switch: SwitchCompat? = activity.findViewById(R.id.switch_mulai_bekerja)
                switch?.isChecked = false
            }
            // Because setCancelable(false) is set, this runs only on a cancel from code. It
            // restarts the counter but leaves the switch checked.
            builder.setOnCancelListener {
                activity.counterStart()
            }

            // Storing the dialog replaces any dialog stored earlier.
            activity.dialogMengerjakan = builder.create()
            activity.dialogMengerjakan?.show()

        }
    }
}
