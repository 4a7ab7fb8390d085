/*
 * Drives the Akunku tab of HomeActivity under Robolectric against the server AppTest starts, with
 * one test for each button or flow. Each test signs a driver in through signIn, then openAkunku
 * builds Home, moves the bottom navigation to its Akunku tab and takes that tab's fragment. tap
 * clicks a view there and returns the activity Home asked to start, and start checks that
 * request's class before building the activity. Server replies arrive asynchronously, so the tests
 * poll with settle until the screen shows the awaited state before asserting. The readiness tests
 * read dialogs through messages, which skips every dialog Home showed earlier.
 */
package co.id.evdavel.dedriver

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.Inbox.DetailInboxActivity
import co.id.evdavel.dedriver.Views.Activities.Inbox.ListInboxActivity
import co.id.evdavel.dedriver.Views.Activities.Kebijakan.KebijakanPrivasiActivity
import co.id.evdavel.dedriver.Views.Activities.Kebijakan.KetentuanLayananActivity
import co.id.evdavel.dedriver.Views.Activities.KonfirmasiTransferActivity
import co.id.evdavel.dedriver.Views.Activities.PengajuanKemitraanActivity
import co.id.evdavel.dedriver.Views.Activities.PenyerahanDokumenActivity
import co.id.evdavel.dedriver.Views.Activities.UploadDocumentActivity
import co.id.evdavel.dedriver.Views.Activities.account.ProfileEditActivity
import co.id.evdavel.dedriver.Views.Fragments.Home.AkunkuFragment
import co.id.evdavel.dedriver.Views.Fragments.Home.CekKesiapanview
import co.id.evdavel.dedriver.Views.Root
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/** The Akunku tab, reached as a driver does: Home → the Akunku tab → its buttons. */
class AkunkuJobsTest : AppTest() {
    /**
     * Kept so tests can pause and resume Home; the tab only picks up session changes such as the
     * editable flag on its next resume.
     */
    private lateinit var homeController: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity
    private lateinit var akunku: AkunkuFragment

    @Before
    fun androidHost() {
        // Retrofit hands replies to the main thread only on Dalvik; Robolectric binds a service with no binder
        retrofitOnMainThread()
        bindable(app, LocationUpdatesService::class.java)
        workManager(app)
    }

    /**
     * setCurrentItem(2) picks the third tab, counted from zero. single() fails the test unless
     * exactly one AkunkuFragment is attached after the switch.
     */
    private fun openAkunku() {
        SessionData(app).isShowTutorial(true)
        homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = homeController.get()
        home.findViewById<AHBottomNavigation>(R.id.tab).setCurrentItem(2)
        akunku = home.supportFragmentManager.fragments.filterIsInstance<AkunkuFragment>().single()
    }

    /**
     * requireView throws if the fragment has no view yet, so call it only after openAkunku.
     */
    private fun text(id: Int) = akunku.requireView().findViewById<TextView>(id).text.toString()

    /**
     * nextStartedActivity removes the intent from Home's queue of started activities, so each call
     * sees only starts caused after the previous call. It returns null when the click started
     * nothing.
     */
    private fun tap(id: Int): Intent? {
        akunku.requireView().findViewById<View>(id).performClick()
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Both framework and AppCompat AlertDialogs occur; any other dialog type fails with a
     * ClassCastException. Idling the main looper runs the listener and dismissal that the click
     * posts.
     */
    private fun click(dialog: android.app.Dialog, which: Int) {
        when (dialog) {
            is android.app.AlertDialog -> dialog.getButton(which)
            else -> (dialog as androidx.appcompat.app.AlertDialog).getButton(which)
        }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** What the shown dialogs of the readiness check say (Home's own dialogs come before it). */
    private var homeDialogs = 0

    /**
     * getShownDialogs lists every dialog in the order shown, so dropping the first homeDialogs
     * leaves only those opened later. For example, if Home had shown 2, the readiness dialogs
     * start at the third. Dialogs already dismissed are filtered out.
     */
    private fun messages() = ShadowDialog.getShownDialogs().drop(homeDialogs).filter { it.isShowing }
            .map { it.findViewById<TextView>(android.R.id.message).text.toString() }

    /**
     * The reified type lets the class name be checked against the intent. The !! fails the test
     * when tap started nothing, and setup runs create, start and resume with that intent.
     */
    private inline fun <reified T : Activity> start(intent: Intent?): T {
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun theProfileCardShowsTheServersProfileAndBalance() {
        // The name is changed on the server after signIn, so the shown name must come from the
        // server's reply and not from the session that signIn wrote.
        val id = signIn("saldo" to 1250000).getString("id")
        server.store.drivers[id]!!.name = "Budi Santoso"
        openAkunku()
        // Both texts are awaited together, because profile and balance can arrive in separate
        // replies.
        settle(until = { text(R.id.txt_nama) == "Budi Santoso" && text(R.id.text_saldo) == "Rp 1.250.000" })
        assertEquals("Budi Santoso", text(R.id.txt_nama))
        assertEquals("B 1234 XYZ", text(R.id.txt_nopol))
        assertEquals("Rp 1.250.000", text(R.id.text_saldo))
        // The reply is also written back into the session object.
        assertEquals("Budi Santoso", SessionData(app).getSessionObject().nama)
    }

    @Test
    fun aDriverTheServerDoesNotKnowGetsPlaceholdersAndNoBalance() {
        // Clearing the server's drivers makes the profile lookup fail, which must leave "-"
        // placeholders and a balance of "Rp 0".
        signIn()
        server.store.drivers.clear()
        openAkunku()
        settle(until = { text(R.id.txt_nama) == "-" && text(R.id.text_saldo) == "Rp 0" })
        assertEquals("-", text(R.id.txt_nama))
        assertEquals("-", text(R.id.txt_nopol))
        assertEquals("Rp 0", text(R.id.text_saldo))
    }

    @Test
    fun anEditedProfileIsSavedOnTheServer() {
        // The email is given here so the session starts with one value that the edit later
        // replaces.
        val id = signIn("email" to "budi@example.com").getString("id")
        openAkunku()
        // the status reply (Home tab) says whether the profile is editable; the tab shows it on its next resume
        settle(until = { SessionData(app).isEditable() })
        homeController.pause().resume()
        assertEquals(View.VISIBLE, akunku.requireView().findViewById<View>(R.id.btn_edit_profile).visibility)
        val edit = start<ProfileEditActivity>(tap(R.id.btn_edit_profile))
        // The form is prefilled from the session, with the name signIn sent.
        assertEquals("Budi", edit.findViewById<EditText>(R.id.edt_name).text.toString())
        edit.findViewById<EditText>(R.id.edt_name).setText("Budi Santoso")
        edit.findViewById<EditText>(R.id.edt_email).setText("santoso@example.com")
        edit.findViewById<View>(R.id.btn_save).performClick()
        // The activity finishes only once the save has succeeded.
        settle(until = { edit.isFinishing })
        assertTrue(edit.isFinishing)
        assertEquals("Budi Santoso", server.store.drivers[id]!!.name)
        assertEquals("santoso@example.com", server.store.drivers[id]!!.email)
        // A successful save updates both the server's record and the session.
        assertEquals("santoso@example.com", SessionData(app).getSessionObject().email)
    }

    @Test
    fun aProfileIsEditedOnlyWhenTheServerAllowsAndItsRefusalIsShown() {
        signIn("editable" to false)
        openAkunku()
        // A hidden progress_status marks the status reply as handled, so the editable flag is
        // settled before the resume.
        settle(until = { !home.findViewById<View>(R.id.progress_status).isShown })
        homeController.pause().resume()
        assertEquals(View.GONE, akunku.requireView().findViewById<View>(R.id.btn_edit_profile).visibility)

        // The activity is built directly because its button is hidden. The save is refused with a
        // toast and the activity stays open.
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.btn_save).performClick()
        settle(until = { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Profil anda tidak dapat diubah", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun theInboxListsItsMessagesAndOpensOne() {
        signIn()
        openAkunku()
        val inbox = start<ListInboxActivity>(tap(R.id.btn_inbox))
        val list = inbox.findViewById<RecyclerView>(R.id.list)
        // childCount counts only rows laid out on screen. The item count below is the whole list
        // the adapter got from the server.
        settle(until = { list.childCount > 0 })
        assertEquals(13, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        // The row's start is recorded on the application's shadow, not on the inbox activity's.
        assertEquals(DetailInboxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTransferConfirmationIsFilledAndSent() {
        signIn()
        openAkunku()
        val konfirmasi = start<KonfirmasiTransferActivity>(tap(R.id.btn_konfirmasi_transfer))
        konfirmasi.findViewById<View>(R.id.btn_dropdown_bank).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(konfirmasi.resources.getStringArray(R.array.arr_bank)[1],
                konfirmasi.findViewById<TextView>(R.id.txt_nama_bank).text.toString())
        konfirmasi.findViewById<EditText>(R.id.edit_nominal_transfer).setText("150000")
        konfirmasi.findViewById<View>(R.id.btn_kirim).performClick()
        // Sending shows a confirmation dialog, and the activity finishes only after its btn_oke is
        // pressed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_oke).performClick()
        assertTrue(konfirmasi.isFinishing)
    }

    @Test
    fun aDocumentIsHandedInForTheChosenType() {
        signIn()
        openAkunku()
        val dokumen = start<PenyerahanDokumenActivity>(tap(R.id.btn_penyerahan_dokumen))
        dokumen.findViewById<View>(R.id.btn_sim).performClick()
        // The SIM button passes its document type on, and the upload screen's title, name and hint
        // follow from it.
        val upload = start<UploadDocumentActivity>(shadowOf(dokumen).nextStartedActivity)
        assertEquals("SIM", upload.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("Surat Izin Mengemudi", upload.findViewById<TextView>(R.id.txt_nama_dokumen).text.toString())
        assertEquals("Tuliskan Nomor SIM Anda", upload.findViewById<EditText>(R.id.edit_nomor_dokumen).hint.toString())
        upload.findViewById<View>(R.id.btn_kirim).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Upload Dokumen Berhasil", dialog.findViewById<TextView>(R.id.txt_title).text.toString())
        dialog.findViewById<View>(R.id.btn_oke).performClick()
        assertTrue(upload.isFinishing)
    }

    @Test
    fun theInformationButtonsOpenTheirPages() {
        signIn()
        openAkunku()
        start<PengajuanKemitraanActivity>(tap(R.id.btn_pengajuan_kemitraan))

        // Both pages follow one pattern: the screen holds two fragments, each loading the page's
        // file with an ID or EN suffix.
        for ((button, page) in listOf(R.id.btn_ketentuan_layanan to "ketentuan_layanan", R.id.btn_kebijakan_privasi to "kebijakan_privacy")) {
            val intent = tap(button)!!
            val screen = Robolectric.buildActivity(
                    if (page == "ketentuan_layanan") KetentuanLayananActivity::class.java else KebijakanPrivasiActivity::class.java,
                    intent).setup().get()
            // Waits until both fragments are attached, so both WebViews have a URL.
            settle(until = { screen.supportFragmentManager.fragments.size == 2 })
            val urls = screen.supportFragmentManager.fragments.map {
                shadowOf(it.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl }
            assertEquals(listOf("http://www.courier.example/webview/${page}ID.html",
                    "http://www.courier.example/webview/${page}EN.html"), urls)
        }

        // The share button starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        val share = tap(R.id.btn_bagikan)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=co.id.evdavel.dedriver"))

        tap(R.id.btn_rating_app)
        // Rating opens a dialog in Home, not a new activity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun aChosenRingtoneIsKeptAndACancelledPickChangesNothing() {
        signIn()
        openAkunku()
        val before = SessionData(app).getRingtoneUri()
        val picker = tap(R.id.btn_ganti_ringtone)!!
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.action)
        // A cancelled pick leaves the stored ringtone URI as it was.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, Intent())
        assertEquals(before, SessionData(app).getRingtoneUri())

        val chosen = Uri.parse("content://media/internal/audio/media/7")
        // A fresh tap is needed, because the earlier picker intent was already taken off the
        // queue.
        shadowOf(home).receiveResult(tap(R.id.btn_ganti_ringtone), Activity.RESULT_OK,
                Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen))
        assertEquals(chosen.toString(), SessionData(app).getRingtoneUri())
        assertEquals("Berhasil mengubah ringtone", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Counts Home's dialogs before the tap, so messages reports only what the readiness check
     * shows.
     */
    private fun readiness(): CekKesiapanview {
        signIn()
        openAkunku()
        homeDialogs = ShadowDialog.getShownDialogs().size
        return start(tap(R.id.btn_cek_kesiapan))
    }

    @Test
    fun aReadyPhonePassesTheReadinessCheckOnce() {
        // All three conditions the check polls are met before it starts: high-accuracy location,
        // automatic time and the fine-location permission.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val cek = readiness()
        // Advances the main looper's clock by five seconds, running every poll scheduled in that
        // time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Exactly one message means the success dialog was shown once, not once per poll.
        assertEquals(listOf("Pengecekan Kesiapan berhasil. Anda dapat menggunakan kembali untuk bekerja. \nSelamat bekerja :)"), messages())
        assertEquals(View.VISIBLE, cek.findViewById<View>(R.id.check_complete).visibility)
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(cek.isFinishing)
    }

    @Test
    fun aFailingCheckOffersTheSettingsAndBackAsksFirst() {
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location off is the one failing condition, so the GPS message is the only one expected.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        val cek = readiness()
        // seven failed polls, one a second, before the dialog
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(emptyList<String>(), messages())
        // The next two seconds cross the seventh poll, which shows the dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf("Silahkan Aktifkan GPS Anda"), messages())
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(cek).nextStartedActivity.action)

        // Back does not leave while the check runs; it asks first, and only the positive button
        // finishes the activity.
        cek.onBackPressed()
        assertFalse(cek.isFinishing)
        assertEquals("Apakah anda ingin membatalkan pengecekan?", messages().last())
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(cek.isFinishing)
    }

    @Test
    fun loggingOutClearsTheSessionAfterAskingAndGoesToTheStart() {
        signIn()
        openAkunku()
        tap(R.id.btn_logout)
        // The negative button keeps the session logged in with status "true".
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE)
        assertEquals("true", SessionData(app).getStatus())

        tap(R.id.btn_logout)
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        // Confirming sets the status to "none", starts Root and finishes Home.
        assertEquals("none", SessionData(app).getStatus())
        assertEquals(Root::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
