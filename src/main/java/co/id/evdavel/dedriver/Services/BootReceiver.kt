/*
 * Runs on boot completion: if the session holds a non-empty driver id, it shows the driver status
 * notification and starts a status request through a new CheckStatus. Nothing happens when no
 * driver id is stored.
 */
package co.id.evdavel.dedriver.Services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NotificationHelper

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, falls through with no effect.
        if (Intent.ACTION_BOOT_COMPLETED == intent?.getAction()) {
            val sessionData = context?.let { SessionData(it) }
            val idDriver = sessionData?.idUser
            if (idDriver != null && idDriver.length > 0) {
                NotificationHelper.showNotifications("Mengecek Status Anda", "Ketuk disini untuk lihat status Anda", ID_NOTIF_STATUS_DRIVER)
                CheckStatus().setRequestStatus()
            }
        }
    }
}
