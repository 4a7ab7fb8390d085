/*
 * Opens the SOS confirmation dialog, a title-less, transparent, full-screen Dialog showing
 * dialog_sos. Its OK card sends the alert through SosConfirmClickListener, and its cancel card
 * just dismisses it.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.cardview.widget.CardView
import co.id.evdavel.dedriver.R

internal class SosButtonClickListener(val activity : DeRideMulaiPekerjaanView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = Dialog(activity, R.style.myDialog)
        // Android requires window features to be requested before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) //layout
        dialog.setContentView(R.layout.dialog_sos)

        // The confirm listener receives this object so it can reach the activity's ride, user and
        // location data.
        dialog.findViewById<CardView>(R.id.btn_sos_ok)?.setOnClickListener(SosConfirmClickListener(dialog, this)) //ok btn sos
        dialog.findViewById<CardView>(R.id.btn_sos_cancel)?.setOnClickListener(DismissClickListener(dialog)) //cancel btn sos
        dialog.show()
    }

}
