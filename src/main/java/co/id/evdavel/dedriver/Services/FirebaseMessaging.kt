/*
 * Handles FCM data messages whose "payload" entry is a JSON object carrying jenis, title, body
 * and, for signed-in drivers, proses. Balance messages become notifications, and withdraw and
 * topup also send local broadcasts. For a stored driver id, logout ends the session. Any other
 * proses is handled only if its date is at most two minutes old: it either opens the
 * incoming-order screen of the matching service or opens the cancel screen for the stored order.
 * SessionData is the shared state here: it holds the stored orders, the active status, the
 * location flag and the temporary order id that stops a second offer from opening. New tokens are
 * passed to RefreshTokenFCM.
 */
package co.id.evdavel.dedriver.Services

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Supports.NotificationHelper as Notification
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.ActivityLifeCycle
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.AppContext

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class FirebaseMessaging : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Debug.log("TagNotif", "From: ${remoteMessage.from!!}")

        // A message without data fields is ignored entirely.
        if (remoteMessage.data.isNotEmpty()) {

            Debug.log("TagNotif", "Message data payload: " + remoteMessage.data)

            val data = remoteMessage.data

            val instanceNotif = NotificationHelper(this)
            val sessionData = SessionData(this)

            // getString throws JSONException when jenis, title or body is missing, which ends the
            // handler before anything is shown.
            val dataPayload = JSONObject(data["payload"])

            val jenis = dataPayload.getString("jenis")
            val title = dataPayload.getString("title")
            val body = dataPayload.getString("body")

            // buat notifikasi transfer saldo
            if (title.equals("Desaldo - Transfer", true)) {
                Notification.showNotificationsFromFirebase(title, body, "")
            }

            // ini buat notifikasi withdraw
            if(jenis.equals("withdraw", true)){
                Notification.showNotificationsFromFirebase(title, body, "")
                val filter = Intent("withdraw")
                LocalBroadcastManager.getInstance(baseContext).sendBroadcast(filter)
            } else if(jenis.equals("topup", true)){
                Notification.showNotificationsFromFirebase(title, body, jenis)
                val filter = Intent("topup")
                LocalBroadcastManager.getInstance(baseContext).sendBroadcast(filter)
            }

            val idUser = sessionData.sessionObject.id_user
            Debug.log("ID_USER_SESSION", "$idUser")

            // Everything below needs a stored driver id; with an empty one, the message is only
            // logged.
            if (sessionData.idUser.isNotEmpty()) {
                // proses is read only for signed-in drivers, so a payload for a signed-out device
                // does not need to carry it.
                val proses = dataPayload.getString("proses")

                if (proses.equals("logout", true)) {

                    // The session is destroyed before the notification is shown. LoginActivity
                    // opens only while ActivityLifeCycle reports the app in the foreground, and
                    // its flags clear the existing task so back navigation cannot return to
                    // signed-in screens.
                    sessionData.destroySession()
                    Notification.showNotificationsFromFirebase(title, body, proses)
                    val foregroundChecker = ActivityLifeCycle.get()
                    if(foregroundChecker.isForeground){
                        val btIntent = Intent(this, LoginActivity::class.java)
                        btIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(btIntent)
                    }

                } else {
                    val idTransaksi = dataPayload.getString("idTransaksi")
                    val date = dataPayload.getString("date")
                    val calendarNow: Calendar = Calendar.getInstance()

                    // The message age is the current time minus this parsed date, both in
                    // milliseconds.
                    val incomingCalendar: Calendar = Utils.timestampToCal(this, date)

                    val maxDuration = 2L
                    // Two minutes converted to milliseconds gives 120000.
                    val minutes: Long = TimeUnit.MILLISECONDS.convert(maxDuration, TimeUnit.MINUTES)

                    val duration = calendarNow.timeInMillis - incomingCalendar.timeInMillis

                    Debug.log("calendar", "${calendarNow.timeInMillis}")
                    Debug.log("incomingCalendar", "${incomingCalendar.timeInMillis}")
                    Debug.log("max duration", "$minutes")
                    Debug.log("duration", "$duration")

                    // Example: a message dated 90 s ago gives a duration of 90000, which passes;
                    // one dated 150 s ago gives 150000 and is dropped without logging. A date in
                    // the future gives a negative duration, which also passes.
                    if (duration <= minutes) {

                        if (proses.toString() == null) {
                            Debug.log("error sini", "masuk sini")
                        }

                        // proses is saved for every fresh message, before branching, including
                        // cancel and unrecognised values.
                        sessionData.saveProses(proses)

                        if (proses.equals("order", true)) {

                            // tes ada orderan/session masih kosong atau enggak
                            if ((sessionData.pesananMasuk == null &&
                                        sessionData.pesananMasukDeexpress == null &&
                                        sessionData.pesananMasukDeride == null)
                                &&
                                sessionData.statusActive && sessionData.isTrueLocation
                            ) {

                                // The notification record and the type are saved even when the
                                // temporary order check below then returns early.
                                instanceNotif.insertNotifikasi(idTransaksi.toString(), jenis.toString())
                                val jenisOrdered = jenis.toString()
                                sessionData.saveType(jenisOrdered)

                                // sudah ada order yang sedang diproses
                                if (sessionData.getTempIdOrder().isNotEmpty()) {

                                    Debug.log("error sini 2", "masuk sini 2")

                                    return
                                } else {
                                    // tes klo ada location allow/ga
                                    sessionData.saveTempIdOrder(idTransaksi)
                                    Debug.log("Check", "${sessionData.isTrueLocation} ")
                                    if (sessionData.isTrueLocation) {
                                        // jenis is matched ignoring case. deshop opens without the
                                        // transaction id. An unknown jenis keeps its temporary id
                                        // saved but opens no screen, which then blocks later
                                        // offers through the check above.
                                        if (jenisOrdered.equals("defood", true)) {
                                            DefoodWireframe.getInstance().toPesananMasukView(this, idTransaksi)

                                        } else if (jenisOrdered.equals("deshop", true)) {
                                            DeshopWireframe.getInstance().toPesananMasukView(this)

                                        } else if (jenisOrdered.equals("deexpress", true)) {
                                            DeexpressWireframe.getInstance().toPesananMasukView(this, idTransaksi)

                                        } else if (jenisOrdered.equals("deride", true)){
                                            DeRideWireframe.getInstance().toPesananMasukView(this, idTransaksi, jenisOrdered)
                                        } else {
                                            Debug.log("TEMP_jenis", "bukan defood dkk")
                                        }

                                    }
                                }
                                Debug.log("NOTIF", "$data")

                            }
                        } else if (proses.equals("cancel", true)) {

                            // Here jenis is matched case-sensitively. The cancel screen opens only
                            // when the id equals the stored order of that type, so none opens when
                            // no such order is stored, and parseInt throws on a non-numeric id.
                            when (jenis) {

                                "deexpress" -> {
                                    Debug.log("ID Transaksi from fcm", idTransaksi)
                                    Debug.log("ID Transaksi aktif", "${sessionData.pesananMasukDeexpress?.transaksi?.id}")

                                    if (Integer.parseInt(idTransaksi) == sessionData.pesananMasukDeexpress?.transaksi?.id) {

                                        toCancel(title, body, idTransaksi)
                                    }
                                }
                                "defood" -> {
                                    Debug.log("ID Transaksi from fcm", idTransaksi)
                                    Debug.log(
                                        "ID Transaksi aktif",
                                        "${sessionData.pesananMasuk?.detail?.id}"
                                    )
                                    if (Integer.parseInt(idTransaksi) == sessionData.pesananMasuk?.detail?.id) {

                                        toCancel(title, body, idTransaksi)
                                    }
                                }
                                "deride" -> {
                                    Debug.log("ID Transaksi from fcm", idTransaksi)
                                    Debug.log("ID Transaksi aktif", "${sessionData.pesananMasukDeride?.transaksi?.id}")

                                    if (Integer.parseInt(idTransaksi) == sessionData.pesananMasukDeride?.transaksi?.id) {

                                        toCancel(title, body, idTransaksi)
                                    }
                                }

                            }
                        } else {
                            // Reached for any fresh proses other than order or cancel; the message
                            // is only logged.
                            Debug.log("salah kamar", "Ada order masuk, tapi orderan belum selesai $proses ---")
                        }
                    }
                }
            } else {
                Debug.log("salah kamar", "Id tidak ada")
            }
        }
    }

    /**
     * Opens NotifikasiCancelPesananActivity with the transaction id, title and body as extras, but
     * only while AppContext.isShouldViewNotification is true; otherwise the cancel is not shown.
     * FLAG_ACTIVITY_NEW_TASK is needed because a service starts the activity without an existing
     * task.
     */
    private fun toCancel(title: String, body: String, idTransaksi: String) {
        Debug.log("cancel dari", "DriverNotificationExtendService")

        val intent = Intent(this, NotifikasiCancelPesananActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

        intent.putExtra("idTransaksi", idTransaksi)
        intent.putExtra("body", body)
        intent.putExtra("title", title)

        if(AppContext.isShouldViewNotification){
            startActivity(intent)
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    /**
     * Every refreshed token is logged, then passed to RefreshTokenFCM through setupView.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Debug.log("new fcm token", token)
        RefreshTokenFCM(token).setupView()
    }

}
