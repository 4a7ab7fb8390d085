/*
 * Feeds push payloads produced by the server into the app's Firebase and OneSignal services and
 * follows the screens they start: incoming-order screens for each service, the accepted and
 * cancelled notices, and pushes that only post a notification or send a broadcast. Each stub reply
 * carries push.payload, which push or pushOneSignal hands to a newly built service. The next
 * Intent the application queued is the screen that push asked for, or null when it opened none.
 * The session's held order and temp id show what the phone still keeps from one push to the next.
 */
package co.id.evdavel.dedriver

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.id.evdavel.dedriver.Services.DriverNotificationExtenderService
import co.id.evdavel.dedriver.Services.FirebaseMessaging
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.DeFood.DeFoodMulaiPekerjaanView
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideMulaiPekerjaanView
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRidePesananMasuk
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.Root
import com.google.firebase.messaging.RemoteMessage
import com.onesignal.OSNotificationPayload
import com.onesignal.OSNotificationReceivedResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Push messages, incoming orders and the accepted / cancelled notices, driven by the stand-in server's pushes. */
class PushOrderJobsTest : AppTest() {
    /**
     * Before each test, Retrofit replies are routed to the main thread and WorkManager is set up.
     * Robolectric's MediaPlayer is also given the session's ringtone with a 1000 ms length, since
     * it rejects a data source it has no entry for.
     */
    @Before
    fun androidHost() {
        retrofitOnMainThread()
        workManager(app)
        // the phone has its notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SessionData(app).getRingtoneUri())), ShadowMediaPlayer.MediaInfo(1000, 0))
    }

    /**
     * Creates an order for the given driver. The reply holds both the transaction and the push
     * that goes with it.
     */
    private fun order(driver: String, service: String, vararg fields: Pair<String, Any>) =
            stub("/stub/order", "idDriver" to driver, "service" to service, *fields)

    private fun idOf(reply: JSONObject) = reply.getJSONObject("data").getJSONObject("transaksi").getInt("id")

    private fun payloadOf(reply: JSONObject) = reply.getJSONObject("push").getString("payload")

    /** Hands the push of a stand-in server reply to the app's Firebase service as Firebase does; returns the screen it opens. */
    private fun push(payload: String): Intent? {
        // Each push gets a new service instance, and onMessageReceived is called directly on the
        // test thread. The Bundle becomes the message's data, with the payload string under
        // "payload".
        val service = Robolectric.buildService(FirebaseMessaging::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "100000000000")
            putString("payload", payload)
        }))
        // nextStartedActivity removes the Intent from the queue, so a later call sees only what
        // the next push starts.
        return shadowOf(app).nextStartedActivity
    }

    /** The same push through OneSignal: its fields arrive as the notification's additional data. */
    private fun pushOneSignal(payload: String): Intent? {
        // getString throws if the payload has no title or body, so only payloads that carry both
        // can go through this path.
        val data = JSONObject(payload)
        return oneSignal(OSNotificationPayload().apply { title = data.getString("title"); body = data.getString("body"); additionalData = data })
    }

    /**
     * The service is built but never created. onNotificationProcessing is reached by reflection
     * with isAccessible set, so its visibility does not matter.
     */
    private fun oneSignal(notice: OSNotificationPayload): Intent? {
        val received = OSNotificationReceivedResult().apply { payload = notice }
        val service = Robolectric.buildService(DriverNotificationExtenderService::class.java).get()
        DriverNotificationExtenderService::class.java.getDeclaredMethod("onNotificationProcessing", OSNotificationReceivedResult::class.java)
                .apply { isAccessible = true }.invoke(service, received)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Checks the Intent names the expected class before building it, so a wrong screen fails here.
     * A null Intent fails on the !!.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Waits for the incoming screen to show the order, taps "Terima" and returns what opens once the server holds it accepted. */
    private fun accept(screen: Activity, id: Int, tap: Boolean = true): Intent? {
        // The order id shows only once the screen's data has loaded, and the tap waits for that.
        // With tap false the screen has to finish on its own, as it does with autobid.
        settle(until = { text(screen, R.id.txt_id_pesanan).contains("#$id") })
        if (tap) screen.findViewById<TextView>(R.id.btn_terima).performClick()
        // The screen finishing marks the end of the accept round trip, and by then the server's
        // status must read "accept".
        settle(until = { screen.isFinishing })
        assertEquals("accept", server.store.orders[id]!!.status)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Makes a ride order, pushes it and opens the DeRidePesananMasuk screen the push asked for,
     * returning that screen together with the order id.
     */
    private fun incomingRide(driver: String, vararg fields: Pair<String, Any>): Pair<Int, DeRidePesananMasuk> {
        val reply = order(driver, "deride", *fields)
        val screen = open(DeRidePesananMasuk::class.java, push(payloadOf(reply)))
        return idOf(reply) to screen
    }

    /**
     * The accepted notice shows DE-RIDE and the order id, the session keeps the accepted ride, and
     * the start button leads to the ride's work screen.
     */
    @Test
    fun aRideOrderPushedIsAcceptedAndStarted() {
        val (id, screen) = incomingRide(signIn("statusAktif" to true).getString("id"), "customerName" to "Sari")
        settle(until = { text(screen, R.id.txt_nama) == "Sari" })
        assertEquals("Sari", text(screen, R.id.txt_nama))
        val accepted = open(NotifikasiTerimaPesananActivity::class.java, accept(screen, id))
        assertEquals("DE-RIDE", text(accepted, R.id.txt_title))
        assertEquals("Order Id #$id", text(accepted, R.id.txt_id_pesanan))
        assertEquals(id, SessionData(app).getPesananMasukDeride()!!.transaksi.id)
        accepted.findViewById<TextView>(R.id.btn_mulai_pekerjaan).performClick()
        assertEquals(DeRideMulaiPekerjaanView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Rejecting from the menu marks the order "reject" and goes home. A second order with waktu
     * 20, left alone for 21 seconds of main-looper time, is marked "timeout". The session's temp
     * id and held ride are then both cleared, which is what a later push needs in order to open a
     * screen.
     */
    @Test
    fun rejectingOrLettingAnOrderRunOutFreesTheSlotForTheNext() {
        val driver = signIn("statusAktif" to true).getString("id")
        val (first, screen) = incomingRide(driver)
        settle(until = { text(screen, R.id.txt_id_pesanan).contains("#$first") })
        shadowOf(screen).clickMenuItem(R.id.action_tolak)
        settle(until = { screen.isFinishing })
        assertEquals("reject", server.store.orders[first]!!.status)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val (second, next) = incomingRide(driver, "waktu" to 20)
        settle(until = { text(next, R.id.txt_id_pesanan).contains("#$second") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        settle(until = { next.isFinishing })
        assertEquals("timeout", server.store.orders[second]!!.status)
        assertEquals("", SessionData(app).getTempIdOrder())
        assertNull(SessionData(app).getPesananMasukDeride())
    }

    @Test
    fun anOrderTheCustomerDroppedCannotBeAccepted() {
        AppContext.isShouldViewNotification = false // as started, before any accepted order
        val (id, screen) = incomingRide(signIn("statusAktif" to true).getString("id"))
        settle(until = { text(screen, R.id.txt_id_pesanan).contains("#$id") })
        // A cancel push for an order not yet accepted opens nothing. The incoming screen stays up,
        // so the tap that follows still reaches the server and is refused there.
        assertNull(push(payloadOf(stub("/stub/order/cancel", "id" to id))))
        screen.findViewById<TextView>(R.id.btn_terima).performClick()
        settle(until = { screen.isFinishing })
        assertEquals("Invalid Order: status order cancel", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(SessionData(app).getPesananMasukDeride())
        assertEquals("", SessionData(app).getTempIdOrder())
    }

    /**
     * Four pushes the app drops without starting a screen: one dated long ago, one after the
     * driver is set offline (the temp id stays empty), a second order while the first is on screen
     * (the temp id still names the first), and any order once the session is destroyed.
     */
    @Test
    fun orderPushesThatOpenNoScreen() {
        val driver = signIn("statusAktif" to true).getString("id")
        val session = SessionData(app)
        // older than two minutes
        val stale = JSONObject(payloadOf(order(driver, "deride"))).put("date", "2020-01-31T10:15:00.000Z")
        assertNull(push(stale.toString()))
        // the driver went offline on this phone
        session.saveStatusActive(false)
        assertNull(push(payloadOf(order(driver, "deride"))))
        assertEquals("", session.getTempIdOrder())
        session.saveStatusActive(true)
        // a second order while one is on screen
        val (first, _) = incomingRide(driver)
        assertNull(push(payloadOf(order(driver, "deride"))))
        assertEquals("$first", session.getTempIdOrder())
        // signed out
        session.destroySession()
        assertNull(push(payloadOf(order(driver, "deride"))))
    }

    @Test
    fun aDeliveryOrderFromOneSignalIsTakenAtOnceWithAutobid() {
        val driver = signIn("statusAktif" to true).getString("id")
        // With autobid on, the delivery screen opened by a OneSignal push accepts by itself, which
        // is why accept is given tap = false.
        SessionData(app).updateAutoBid(true)
        val reply = order(driver, "deexpress", "recipientName" to "Rina", "recipientNumber" to "081300000009")
        val id = idOf(reply)
        val screen = open(DeexpressPesananMasukActivity::class.java, pushOneSignal(payloadOf(reply)))
        val accepted = open(NotifikasiTerimaPesananActivity::class.java, accept(screen, id, tap = false))
        assertEquals("DE-EXPRESS", text(accepted, R.id.txt_title))
        assertEquals("Order Id #$id", text(accepted, R.id.txt_id_pesanan))
        assertEquals(id, SessionData(app).getPesananMasukDeexpress()!!.transaksi.id)
    }

    @Test
    fun aFoodOrderShowsTheCashItNeeds() {
        val driver = signIn("statusAktif" to true).getString("id")
        val reply = order(driver, "defood", "storeName" to "Warung Bu Tini",
                "items" to """[{"name": "Nasi goreng", "harga": 20000, "jumlah": 2}]""")
        val id = idOf(reply)
        val screen = open(DefoodPesananMasukActivity::class.java, push(payloadOf(reply)))
        settle(until = { text(screen, R.id.txt_restoran) == "Warung Bu Tini" })
        val accepted = open(NotifikasiTerimaPesananActivity::class.java, accept(screen, id))
        assertEquals("DE-FOOD", text(accepted, R.id.txt_title))
        assertTrue(text(accepted, R.id.txt_deskripsi), text(accepted, R.id.txt_deskripsi).contains("40.000"))
        accepted.findViewById<TextView>(R.id.btn_mulai_pekerjaan).performClick()
        assertEquals(DeFoodMulaiPekerjaanView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aShopOrderOnlyShowsTheMockScreen() {
        val driver = signIn("statusAktif" to true).getString("id")
        val reply = order(driver, "deshop", "storeName" to "Toko Maju", "items" to """[{"name": "Beras", "harga": 60000}]""")
        val screen = open(DeshopPesananMasukActivity::class.java, push(payloadOf(reply)))
        // Tapping Terima opens the accepted notice, but the server's order stays "assign", so this
        // screen sends no accept.
        screen.findViewById<TextView>(R.id.btn_terima).performClick()
        val accepted = open(NotifikasiTerimaPesananActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("DE-SHOP", text(accepted, R.id.txt_title))
        assertEquals("assign", server.store.orders[idOf(reply)]!!.status)
    }

    @Test
    fun theCustomersCancelClosesTheAcceptedOrder() {
        val (id, screen) = incomingRide(signIn("statusAktif" to true).getString("id"))
        open(NotifikasiTerimaPesananActivity::class.java, accept(screen, id))
        // After the accept, the customer's cancel with a reason opens the cancel notice, which
        // reads "Order #id dibatalkan: " followed by the reason. The held ride is cleared, and the
        // notice's button goes home.
        val reply = stub("/stub/order/cancel", "id" to id, "reason" to "Salah alamat")
        val cancelled = open(NotifikasiCancelPesananActivity::class.java, push(payloadOf(reply)))
        assertEquals("Order Id #$id", text(cancelled, R.id.txt_id_pesanan))
        assertEquals("Order #$id dibatalkan: Salah alamat", text(cancelled, R.id.txt_deskripsi))
        assertNull(SessionData(app).getPesananMasukDeride())
        cancelled.findViewById<TextView>(R.id.btn_mulai_pekerjaan).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelForAnOrderThePhoneDoesNotHoldOpensNothing() {
        val driver = signIn("statusAktif" to true).getString("id")
        // For ride, delivery and food alike, a cancel for an order never pushed to this phone
        // opens nothing through either service. Each order gets the same set of fields, whatever
        // its kind.
        for (service in listOf("deride", "deexpress", "defood")) {
            val cancel = payloadOf(stub("/stub/order/cancel", "id" to idOf(order(driver, service, "recipientName" to "Rina", "recipientNumber" to "081300000006",
                    "storeName" to "Sate Pak Kumis", "items" to """[{"name": "Sate", "harga": 20000}]"""))))
            assertNull(service, push(cancel))
            assertNull(service, pushOneSignal(cancel))
        }
    }

    @Test
    fun anAcceptedOrderComesBackAfterARestart() {
        val (id, screen) = incomingRide(signIn("statusAktif" to true).getString("id"))
        open(NotifikasiTerimaPesananActivity::class.java, accept(screen, id))
        // After the accept, a fresh start of Root reopens the accepted notice for the order the
        // phone still holds.
        Robolectric.buildActivity(Root::class.java).setup()
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        val resumed = open(NotifikasiTerimaPesananActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("Order Id #$id", text(resumed, R.id.txt_id_pesanan))
    }

    @Test
    fun aLogoutPushEndsTheSession() {
        val driver = signIn().getString("id")
        // A logout push, with LoginActivity already built, starts login and clears the user id. It
        // also posts a notification whose tap leads to Root.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = push(payloadOf(stub("/stub/logout", "idDriver" to driver)))
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
        assertEquals("", SessionData(app).getIdUser())
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent
        assertEquals(Root::class.java.name, tap.component!!.className)
    }

    @Test
    fun aTopUpNoticeReachesEvenASignedOutPhone() {
        val driver = signIn().getString("id")
        val topup = stub("/api/desaldo/topup/driver", "idDriver" to driver, "bank" to "bca", "nominal" to 50000)
        assertTrue(topup.toString(), topup.getBoolean("success"))
        // The session is destroyed before the receiver is registered, so the broadcast it hears
        // can only come from the approval push. That push starts no screen, but it sends the local
        // "topup" broadcast and posts a notification that opens DesaldoTransaksiActivity.
        SessionData(app).destroySession()
        var heard = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard = true }
        }, IntentFilter("topup"))
        assertNull(push(payloadOf(stub("/stub/topup/approve", "id" to server.store.topups.keys.first()))))
        settle(until = { heard })
        assertTrue(heard)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notice = shadowOf(manager).allNotifications.last()
        assertEquals(DesaldoTransaksiActivity::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aOneSignalNoticeWithoutDataIsShown() {
        signIn()
        // A OneSignal notice with only a title and body, and no additional data, opens no screen
        // but is still posted as a notification with that title.
        assertNull(oneSignal(OSNotificationPayload().apply { title = "Desaldo - Transfer"; body = "Saldo masuk Rp 10.000" }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Desaldo - Transfer", shadowOf(shadowOf(manager).allNotifications.last()).contentTitle)
    }

    @Test
    fun aNewFcmTokenIsSentToTheServerForTheDriver() {
        val driver = server.store.drivers[signIn().getString("id")]!!
        // onNewToken on a new service sends the token to the server. The driver record's fcmId
        // changes asynchronously, so the test waits for it.
        Robolectric.buildService(FirebaseMessaging::class.java).create().get().onNewToken("fcm-token-2")
        settle(until = { driver.fcmId == "fcm-token-2" })
        assertEquals("fcm-token-2", driver.fcmId)
    }
}
