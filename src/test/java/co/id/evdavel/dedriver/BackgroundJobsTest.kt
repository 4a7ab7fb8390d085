/*
 * Exercises the app's background parts one by one: the boot receiver, the location worker, the
 * socket service, the connectivity service, the SMS OTP receiver, the notification helpers, the
 * floating bubble service and the local transaction queue. Each is driven directly, through its
 * receiver, worker, service or helper, and not through a screen. ShadowFusedLocation stands in for
 * FusedLocationProviderClient through @Config, so the worker reads whatever fix a test places in
 * its companion. hosts resets that fix before each test. Tests read notifications back by id from
 * the shadow NotificationManager and read server-side effects from server.store, polling with
 * settle until they appear.
 */
package co.id.evdavel.dedriver

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Services.BootReceiver
import co.id.evdavel.dedriver.Services.CheckConnectionService
import co.id.evdavel.dedriver.Services.FloatingWidgetService
import co.id.evdavel.dedriver.Services.MySMSBroadcastReceiver
import co.id.evdavel.dedriver.Services.Socketioservice.AppSocketListener
import co.id.evdavel.dedriver.Services.Socketioservice.SocketIOService
import co.id.evdavel.dedriver.Services.worker.LocationWorker
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.AppContext
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo
import co.id.evdavel.dedriver.Supports.NotificationHelper as StatusNotifications

/** Google Play services' location provider, which Robolectric lacks: its last fix is the one a test sets. */
@Implements(FusedLocationProviderClient::class)
class ShadowFusedLocation {
    /**
     * Returns an already completed task holding the current fix, which is null unless the test set
     * one.
     */
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(fix)

    /**
     * Completes at once and never calls the callback, so only getLastLocation supplies fixes.
     */
    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: android.os.Looper?): Task<Void> = Tasks.forResult(null)

    /**
     * Static so a test can set the fix before the worker creates its client. It is shared between
     * tests, so hosts clears it.
     */
    companion object {
        var fix: Location? = null
    }
}

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = [ShadowFusedLocation::class])
class BackgroundJobsTest : AppTest() {
    /**
     * A getter, so each use fetches the current application's NotificationManager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun hosts() {
        workManager(app)
        retrofitOnMainThread()
        ShadowFusedLocation.fix = null
    }

    /**
     * setMock marks the fix as coming from a mock provider, which is what the worker checks for.
     */
    private fun fix(mock: Boolean) = Location("fused").apply { latitude = -6.2; longitude = 106.8; setMock(mock) }

    /**
     * Reads the notification's title extra, and returns null when no notification with that id is
     * showing.
     */
    private fun title(id: Int) = notifications.getNotification(id)?.extras?.getString("android.title")

    @Test
    fun afterRebootAnActiveDriverIsCheckedAndItsLocationWorkScheduled() {
        signIn("statusAktif" to true)
        // The flag is cleared first, so it can only turn true through the boot check.
        SessionData(app).saveStatusActive(false)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        settle(until = { title(1001) == "Status Aktif" })
        assertEquals("Status Aktif", title(1001))
        assertTrue(SessionData(app).getStatusActive())
        // The boot check asks the server for the driver's status, posts notification 1001 and
        // queues location work under LocationWorker.TAG.
        assertFalse(WorkManager.getInstance().getWorkInfosByTag(LocationWorker.TAG).get().isEmpty())
    }

    @Test
    fun afterRebootAnInactiveOrUnknownDriverGetsNoLocationWork() {
        // Without a session, nothing is posted even after a short wait.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED)) // nobody signed in: nothing happens
        settle(millis = 300)
        assertNull(notifications.getNotification(1001))

        val driver = signIn()
        // Removing the driver makes the status lookup fail, which posts "Cek Status Anda" and
        // schedules no work.
        server.store.drivers.remove(driver.getString("id")) // the server no longer knows this driver
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        settle(until = { title(1001) == "Cek Status Anda" })
        assertEquals("Cek Status Anda", title(1001))
        assertTrue(WorkManager.getInstance().getWorkInfosByTag(LocationWorker.TAG).get().isEmpty())
    }

    @Test
    fun theLocationWorkerReportsTheLastFixAndFlagsAMockOne() {
        val id = signIn().getString("id")
        ShadowFusedLocation.fix = fix(mock = false)
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(LocationWorker::class.java))
        // The worker reports the fix to the server, and the wait ends when the driver's latitude
        // appears there.
        settle(until = { server.store.drivers[id]!!.lat != null })
        assertEquals(-6.2, server.store.drivers[id]!!.lat!!, 1e-9)
        assertEquals(106.8, server.store.drivers[id]!!.lon!!, 1e-9)
        assertTrue(SessionData(app).isTrueLocation())

        ShadowFusedLocation.fix = fix(mock = true)
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(LocationWorker::class.java))
        // A mock fix clears isTrueLocation and posts notification 1002.
        settle(until = { !SessionData(app).isTrueLocation() })
        assertFalse(SessionData(app).isTrueLocation())
        assertEquals("Fake lokasi terdeteksi", title(1002))
    }

    @Test
    fun theSocketPassesTheServersMessageOnWhileTheAppIsInFront() {
        signIn()
        // Makes Root the top task, so the app counts as being in front.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(app, "co.id.evdavel.dedriver.Views.Root")
        }))
        val got = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                got += intent.getStringExtra("username") + ": " + intent.getStringExtra("message")
            }
        }, IntentFilter("new message"))
        bindable(app, SocketIOService::class.java)
        AppContext.instance.initializeSocket()
        // Binding is asynchronous; the listener gets its service interface only once the
        // connection is made.
        settle(until = { AppSocketListener.instance.socketServiceInterface != null })
        val service = AppSocketListener.instance.socketServiceInterface!!
        try {
            settle(until = { service.isSocketConnected() })
            // The server's message reaches the app over the socket and comes back as a local "new
            // message" broadcast.
            stub("/stub/message", "username" to "Ani", "message" to "Halo")
            settle(until = { got.isNotEmpty() })
            assertEquals(listOf("Ani: Halo"), got)
        } finally {
            AppContext.instance.destroySocketListener()
            service.onDestroy()
        }
    }

    @Test
    fun aLostConnectionIsPassedOnAsALocalBroadcast() {
        val status = mutableListOf<Boolean>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                status += intent.getBooleanExtra("status", true)
            }
        }, IntentFilter("connection"))
        Robolectric.buildService(CheckConnectionService::class.java).create()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A disconnected Wi-Fi network becomes the active one before the connectivity broadcast is
        // sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(until = { status.isNotEmpty() })
        assertTrue(status.isNotEmpty() && status.none { it }) // the manifest's receiver hears it too under Robolectric
    }

    @Test
    fun theOtpIsTheFirstFourDigitRunOfTheSms() {
        val got = mutableListOf<String>()
        val receiver = MySMSBroadcastReceiver().apply {
            initOTPListener(object : MySMSBroadcastReceiver.OTPReceiveListener {
                override fun onOTPReceived(otp: String) { got += otp }
                override fun onOTPTimeOut() { got += "timeout" }
            })
        }
        fun sms(code: Int, text: String? = null) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(code)).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
        // "12" has only two digits, so it is skipped, and the first four digits of 567890 give
        // "5678". Text with no four-digit run yields "", and a TIMEOUT status calls onOTPTimeOut.
        receiver.onReceive(app, sms(CommonStatusCodes.SUCCESS, "<#> Kode 12 OTP Anda 567890 abc"))
        receiver.onReceive(app, sms(CommonStatusCodes.SUCCESS, "tanpa kode"))
        receiver.onReceive(app, sms(CommonStatusCodes.TIMEOUT))
        assertEquals(listOf("5678", "", "timeout"), got)
    }

    @Test
    fun pushNotificationsOpenTheScreenTheirProcessNames() {
        // The last argument picks the target screen, and TOPUP opens DesaldoTransaksiActivity.
        StatusNotifications.showNotificationsFromFirebase("Topup", "Saldo masuk", "TOPUP")
        val shown = notifications.allNotifications.last()
        assertEquals(DesaldoTransaksiActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
        // The status notification reuses id 1001, the same one the boot check posts.
        StatusNotifications.showNotificationsStatus(false)
        assertEquals("Status Tidak Aktif", title(1001))
        StatusNotifications.removeNotification(1001)
        assertNull(notifications.getNotification(1001))
    }

    @Test
    fun theFloatingBubbleServiceGoesToTheForegroundWhenItsLastClientLeaves() {
        // The service expects a cutout safe area in its start intent; an empty Rect is given here.
        val intent = Intent(app, FloatingWidgetService::class.java).putExtra(FloatingWidgetService.EXTRA_CUTOUT_SAFE_AREA, Rect())
        val service = Robolectric.buildService(FloatingWidgetService::class.java, intent).create().bind()
        assertNull(shadowOf(service.get()).lastForegroundNotification)
        service.unbind()
        // Foreground starts only once the last bound client leaves.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        service.rebind()
        // A new client binding again stops the foreground state.
        assertTrue(shadowOf(service.get()).isForegroundStopped)
    }

    @Test
    fun theLocalQueueKeepsEachTransactionOnce() {
        val queue = NotificationHelper(app)
        // Inserting the same transaction id twice stores it once.
        queue.insertNotifikasi("T1", "deride")
        queue.insertNotifikasi("T1", "deride")
        queue.insertNotifikasi("T2", "defood")
        // Orders go to a separate list, so T3 never appears among the queue entries.
        queue.insertOrder("T3", "deexpress")
        assertEquals(listOf("T1", "T2"), queue.getAllAntrian().map { it.idTransaksi })
        assertEquals("defood", queue.getDataById("T2").jenisTransaksi)
        queue.deleteAntrianById("T1")
        // getDataById returns null for an id that is no longer stored.
        assertNull(queue.getDataById("T1"))
        queue.deleteOrder()
        assertTrue(queue.getAllOrder().isEmpty())
        // deleteOrder clears only the orders, leaving T2 in the queue.
        assertEquals(1, queue.getAllAntrian().size)
    }
}
