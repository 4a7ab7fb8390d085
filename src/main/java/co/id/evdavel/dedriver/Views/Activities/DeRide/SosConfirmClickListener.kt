/*
 * Sends the SOS when the driver confirms. It marks the activity as sending, builds an SOSRequest
 * from the activity's ride id, user and driver ids and current coordinates, passes it to
 * presenterSOS, and closes the dialog.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.app.Dialog
import android.view.View
import co.id.evdavel.deliv.Modules.DeRide.SOS.SOSRequest

internal class SosConfirmClickListener(private val dialog : Dialog, private val buttonListener : SosButtonClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Set before sendSOS, so anything reading isSendingSOS during the request already sees
        // true.
        buttonListener.activity.isSendingSOS = true
        buttonListener.activity.presenterSOS.sendSOS(
            SOSRequest(
                "deride",
                buttonListener.activity.idTransaksiDeRide,
                buttonListener.activity.idUser,
                buttonListener.activity.idDriver.toString(),
                buttonListener.activity.myLat.toString(),
                buttonListener.activity.myLon.toString(),
                "",
                "driver"
            )
        )
        // The dialog closes right after the send call, without waiting for its result.
        dialog.dismiss()
    }
}
