/*
 * Drives HomeActivity under Robolectric against the stub server: the shell and its tabs, the
 * online switch, cash on hand, AUTOBID, the heatmap, the tutorial, and a driver the server no
 * longer knows. Before each test, Retrofit replies are routed to the main looper and the location
 * service gets a binder. home() opens Home, waits for its controls and a service binding, and then
 * idles the looper. Tests flip controls, wait with settle, and assert on the stub store,
 * SessionData and the views. interceptCalls records requests, or makes them fail with an
 * IOException.
 */
package co.id.evdavel.dedriver

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import co.id.evdavel.dedriver.Modules.heatmap.HeatMapInteractor
import co.id.evdavel.dedriver.Services.CheckConnectionService
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.AntiSwipeViewPager
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Fragments.Home.HomeFragment
import co.id.evdavel.dedriver.Views.Fragments.Home.PerformaFragment
import co.id.evdavel.dedriver.Views.Root
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.gms.maps.model.LatLng
import retrofit2.Retrofit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.time.Duration

/** The Home tab "Beranda", opened as Root opens it for a signed-in driver. */
class HomeJobsTest : AppTest() {
    /**
     * A fresh SessionData on each read, so every check sees the values stored at that moment.
     */
    private val session get() = SessionData(app)

    @Before
    fun androidHost() {
        // Retrofit hands replies to the main thread only on Dalvik; Robolectric binds a service with no binder
        retrofitOnMainThread()
        bindable(app, LocationUpdatesService::class.java)
    }

    /**
     * The tutorial flag is stored before Home is created. Home counts as ready only when the
     * status switch and the cash dropdown are enabled and a bound service connection exists; the
     * idle afterwards runs what was posted for that binding.
     */
    private fun home(tutorialSeen: Boolean = true): HomeActivity {
        session.isShowTutorial(tutorialSeen)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        settle(until = { home.findViewById<SwitchCompat>(R.id.switch_on_off).isEnabled && home.findViewById<View>(R.id.btn_dropdown_uang).isEnabled
                && shadowOf(app).boundServiceConnections.isNotEmpty() })
        ShadowLooper.idleMainLooper() // the bound location service is handed over
        return home
    }

    private val HomeActivity.onOff get() = findViewById<SwitchCompat>(R.id.switch_on_off)
    private val HomeActivity.autobid get() = findViewById<SwitchCompat>(R.id.switch_autobid)
    private val HomeActivity.cash get() = findViewById<TextView>(R.id.txt_uang_tunai).text.toString()
    private fun HomeActivity.statusReply() = settle(until = { !findViewById<View>(R.id.progress_status).isShown })
    private fun HomeActivity.fragment() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    /**
     * Casts the latest dialog to the AppCompat AlertDialog; the cast fails the test if no dialog
     * was shown or it is of another kind.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Collects the text of every TextView under a view, depth first, so a message can be found
     * anywhere in a window without its id; views of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Tab 1 of the bottom navigation must bring PerformaFragment, read from the fragment list at
     * the pager's index. The services Home asked to start are drained until CheckConnectionService
     * is found. The test then creates that service, removes the active network and sends the
     * connectivity broadcast; the no-internet message must then appear in Home's window.
     */
    @Test
    fun theShellSwitchesTabsAndTellsWhenTheNetworkIsGone() {
        signIn()
        val home = home()
        val pager = home.findViewById<AntiSwipeViewPager>(R.id.container)
        home.findViewById<AHBottomNavigation>(R.id.tab).getViewAtPosition(1).performClick()
        assertEquals(1, pager.currentItem)
        assertTrue(home.supportFragmentManager.fragments[pager.currentItem] is PerformaFragment)

        // the system starts the watcher Home asks for, then the phone loses its network
        assertTrue(generateSequence { shadowOf(app).nextStartedService }
                .any { it.component?.className == CheckConnectionService::class.java.name })
        // Robolectric records a started service but does not run it, so the service is created
        // here before the network goes.
        Robolectric.buildService(CheckConnectionService::class.java).create()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(until = { "Tidak ada koneksi internet" in texts(home.window.decorView) })
        assertTrue("Tidak ada koneksi internet" in texts(home.window.decorView))
    }

    /**
     * Each switch click sends the status to the server. After the reply, the stored status, the
     * switch label, the session and the location-updates flag all agree, first on and then off.
     */
    @Test
    fun goingOnlineAndOfflineTellsTheServerAndTheLocationService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val id = signIn().getString("id")
        val home = home()
        assertEquals("Tidak Aktif", home.onOff.text.toString())

        home.onOff.performClick()
        home.statusReply()
        assertTrue(server.store.drivers[id]!!.statusAktif)
        assertEquals("Aktif", home.onOff.text.toString())
        assertTrue(session.getStatusActive())
        assertTrue(Utils.requestingLocationUpdates(app))

        home.onOff.performClick()
        home.statusReply()
        assertFalse(server.store.drivers[id]!!.statusAktif)
        assertFalse(session.getStatusActive())
        assertFalse(Utils.requestingLocationUpdates(app))
    }

    /**
     * The clicks go on, off and on again; after the third, the idle lets the location service be
     * bound and handed over once more.
     */
    @Test
    fun goingOnlineAgainBindsTheLocationServiceAnew() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        signIn()
        val home = home()
        repeat(3) { home.onOff.performClick(); home.statusReply() }
        ShadowLooper.idleMainLooper() // the service is handed over again
        assertTrue(session.getStatusActive())
        assertTrue(shadowOf(app).boundServiceConnections.isNotEmpty())
        assertTrue(Utils.requestingLocationUpdates(app))
    }

    /**
     * A driver already active on the server opens Home with the switch on. settle is given 1000 ms
     * to catch a PUT that should never come.
     */
    @Test
    fun anActiveDriverOpeningHomeSendsNoStatusBack() {
        signIn("statusAktif" to true)
        val sent = mutableListOf<String>()
        interceptCalls {
            sent += it.request().method; it.proceed(it.request())
        }
        val home = home()
        assertEquals("Aktif", home.onOff.text.toString())
        settle(until = { "PUT" in sent }, millis = 1000)
        assertFalse("PUT" in sent)
    }

    /**
     * Cash on hand starts at 100,000 and item 1 of the dropdown is 50,000. The server stores it,
     * and the label shows it once the dropdown is enabled again after the reply.
     */
    @Test
    fun pickingCashOnHandSavesItOnTheServer() {
        val id = signIn("uang_tunai" to 100000).getString("id")
        val home = home()
        assertEquals("Rp 100.000", home.cash)

        home.findViewById<View>(R.id.btn_dropdown_uang).performClick()
        dialog().listView.performItemClick(null, 1, 0)
        settle(until = { server.store.drivers[id]!!.uangTunai == 50000L && home.findViewById<View>(R.id.btn_dropdown_uang).isEnabled })
        assertEquals(50000L, server.store.drivers[id]!!.uangTunai)
        assertEquals("Rp 50.000", home.cash)
    }

    /**
     * Every PUT fails with an IOException. The status click makes one attempt with no retry within
     * 1000 ms, and the switch falls back to off with the progress hidden. Item 2 of the cash
     * dropdown makes the second attempt, which ends in a toast while the label keeps 100,000.
     */
    @Test
    fun whenUpdatesFailTheStatusRevertsOnceAndTheCashStays() {
        signIn("uang_tunai" to 100000)
        var calls = 0
        interceptCalls {
            if (it.request().method == "PUT") { calls++; throw IOException("offline") } else it.proceed(it.request())
        }
        val home = home()

        home.onOff.performClick()
        // Expected to time out, leaving calls at 1.
        settle(until = { calls > 1 }, millis = 1000)
        assertEquals(1, calls)
        assertFalse(home.onOff.isChecked)
        assertFalse(home.findViewById<View>(R.id.progress_status).isShown)

        home.findViewById<View>(R.id.btn_dropdown_uang).performClick()
        dialog().listView.performItemClick(null, 2, 0)
        settle(until = { calls > 1 && ShadowToast.getTextOfLatestToast() != null })
        assertEquals(2, calls)
        assertEquals("Jaringan Bermasalah", ShadowToast.getTextOfLatestToast())
        assertEquals("Rp 100.000", home.cash)
    }

    /**
     * AUTOBID is refused while offline: after the explanatory dialog is dismissed, the switch and
     * the session stay off. Once online, the activation dialog's btn_aktifkan turns it on.
     * Switching offline turns it off at once, with no wait for the reply.
     */
    @Test
    fun autobidNeedsTheActiveStatus() {
        signIn()
        val home = home()
        home.findViewById<View>(R.id.parent_text_pengaturan).performClick()

        home.autobid.performClick()
        assertTrue(texts(dialog().window!!.decorView).any { it.startsWith("Mohon maaf, fitur AUTOBID") })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.autobid.isChecked)
        assertFalse(session.getAutoBid())

        home.onOff.performClick()
        home.statusReply()
        home.autobid.performClick()
        dialog().findViewById<View>(R.id.btn_aktifkan)!!.performClick()
        assertTrue(home.autobid.isChecked)
        assertTrue(session.getAutoBid())

        // going offline turns AUTOBID off
        home.onOff.performClick()
        assertFalse(home.autobid.isChecked)
        assertFalse(session.getAutoBid())
    }

    /**
     * Points are stored longitude first, so the first point, 112.0 and -8.1, must come back as
     * LatLng(-8.1, 112.0), and all 200 must arrive. The heatmap button toggles the session flag
     * and shows a toast each way. The fragment's network state holds the reply as a pair of the
     * request name and the point list.
     */
    @Test
    fun theHeatmapLoadsTheServersPoints() {
        signIn()
        repeat(200) { server.store.heat.add(doubleArrayOf(112.0 + it / 1000.0, -8.1)) }
        val home = home()
        val fragment = home.fragment()

        home.findViewById<View>(R.id.btn_heatmap).performClick()
        assertEquals("Heatmap diaktifkan.", ShadowToast.getTextOfLatestToast())
        assertTrue(session.isHeatMapActive())
        settle(until = { fragment.networkState is NetworkingState.ResponseSuccess })
        val reply = (fragment.networkState as NetworkingState.ResponseSuccess).respon as Pair<*, *>
        assertEquals("get_heatmap", reply.first)
        assertEquals(200, (reply.second as List<*>).size)
        assertEquals(LatLng(-8.1, 112.0), (reply.second as List<*>)[0])

        home.findViewById<View>(R.id.btn_heatmap).performClick()
        assertEquals("Heatmap di-nonaktifkan.", ShadowToast.getTextOfLatestToast())
        assertFalse(session.isHeatMapActive())
    }

    /**
     * The interactor returns its result directly as a success flag and the server's message; here
     * the id is not in the store.
     */
    @Test
    fun aHeatmapErrorCarriesTheServersMessage() {
        assertEquals(Pair(false, "Driver not found"), HeatMapInteractor(AppApiClient.MainClient()).getheatMap("drv-gone"))
    }

    /**
     * With location updates recorded as on and the permission not granted, opening Home requests
     * ACCESS_FINE_LOCATION.
     */
    @Test
    fun homeAsksForTheLocationPermissionWhenLocationWasOn() {
        signIn()
        Utils.setRequestingLocationUpdates(app, true)
        val home = home()
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(home).lastRequestedPermission.requestedPermissions)
    }

    /**
     * TapTargetView keeps its title in a private field, which is read here by reflection. Each of
     * the four steps shows alone on the decor view after the looper advances two seconds, and a
     * click moves on to the next. After the last step none remain, the flag reads true, and a
     * second Home opened with the flag set shows none.
     */
    @Test
    fun theTutorialRunsOnceThroughTheControls() {
        signIn()
        val home = home(tutorialSeen = false)
        val title = TapTargetView::class.java.getDeclaredField("title").apply { isAccessible = true }
        fun HomeActivity.steps() = (window.decorView as ViewGroup).let { d -> (0 until d.childCount).map { d.getChildAt(it) } }
                .filterIsInstance<TapTargetView>()
        assertTrue(session.isShowTutorial())
        for (name in listOf("Status", "AUTOBID", "Uang Tunai Saya", "Heat Map")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(name, title.get(home.steps().single()).toString())
            home.steps().single().performClick()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(home.steps().isEmpty())
        assertTrue(home().steps().isEmpty())
    }

    /**
     * The driver is removed from the store after sign-in, and Home is built directly rather than
     * through home(), whose readiness condition is not waited for here. Pressing the dialog button
     * labelled Daftar finishes Home, starts Root and sets the session status to none.
     */
    @Test
    fun aDriverTheServerNoLongerKnowsIsSentBackToTheStart() {
        // WorkManager is set up for this test's Application before Home opens.
        workManager(app)
        val id = signIn().getString("id")
        server.store.drivers.remove(id)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        settle(until = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "Daftar" })

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(until = { home.isFinishing })
        assertEquals(Root::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("none", session.getStatus())
        assertTrue(home.isFinishing)
    }
}
