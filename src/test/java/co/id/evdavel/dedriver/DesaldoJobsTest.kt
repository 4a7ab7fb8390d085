/*
 * Robolectric tests drive the wallet screens from start to finish. Each test signs a driver in,
 * seeds `server.store` or the pending top-up fields in SessionData, starts activities and taps
 * views, then checks both the screen and the stored records. WalletTest holds the shared steps:
 * starting an activity through its lifecycle, finding the latest dialog and its buttons, and
 * reading a snackbar. DesaldoJobsTest adds helpers for the transfer sheet (fragment tag
 * "BarcodeScanView") and its PIN sheet. Work set off by a tap is waited for with `settle`, usually
 * with a condition, before asserting. Inside a test, `signIn` and `stub` run before the screen
 * that reads them opens.
 */
package co.id.evdavel.dedriver

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.BarcodeScanView
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoHomeActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoKonfirmasiTopUpActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTopupActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.account.DeSaldoSettingView
import co.id.evdavel.dedriver.Views.Fragments.Desaldo.TransaksiTopupFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

/** What the two wallet test classes share: starting screens and answering dialogs. */
abstract class WalletTest : AppTest() {
    /**
     * `setup()` takes the activity through create, start and resume, so its views and first
     * requests already exist when this returns. Without an intent, one aimed at `cls` itself is
     * used.
     */
    protected fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /**
     * Returns whichever dialog was created most recently, even if it has since been dismissed.
     * That is why `shown()` also checks `isShowing`.
     */
    protected fun dialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()

    /** An alert on screen; the loading dialog doesn't count. */
    protected fun shown() = dialog().let { it != null && it.isShowing && it !is android.app.ProgressDialog }

    /**
     * Screens build either framework or AppCompat alert dialogs, and each has its own `getButton`.
     * Any other dialog type fails the cast.
     */
    protected fun button(which: Int): View = dialog().let {
        if (it is android.app.AlertDialog) it.getButton(which) else (it as androidx.appcompat.app.AlertDialog).getButton(which)
    }

    /** Taps a dialog button; its click arrives through the main looper. */
    protected fun press(which: Int) {
        // `which` is one of the `DialogInterface.BUTTON_*` constants.
        button(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks row `i` of an AppCompat list dialog; the row view is passed as null and the id equals
     * the position.
     */
    protected fun item(i: Int) = (dialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, i, i.toLong())

    /** The snackbar's text, once one shows; one left by an earlier screen times out first. */
    protected fun snackbar(a: Activity): String? {
        // Filled by the `until` check, which reads the snackbar's text view anew on each call.
        var text: String? = null
        settle(until = {
            text = a.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
            if (text == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            text != null
        })
        // Null only if `settle` stops without the text ever appearing.
        return text
    }

    /**
     * Measuring with (0, 0) is UNSPECIFIED, and the layout gives a 1000 × 5000 box. This makes the
     * RecyclerView bind its rows; before layout, `findViewHolderForAdapterPosition` returns null.
     */
    protected fun RecyclerView.row(i: Int): View {
        measure(0, 0); layout(0, 0, 1000, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
}

/** The DeSaldo wallet: home, top-up, transfer, PIN sheets and QR codes, against the stand-in server. */
class DesaldoJobsTest : WalletTest() {


    /** The wallet home with the balance shown, as the driver opens it. */
    private fun home(saldo: Int = 0): DesaldoHomeActivity = start(DesaldoHomeActivity::class.java).also { h ->
        settle(until = { h.findViewById<TextView>(R.id.text_jumlah_saldo).text == rp(saldo) })
    }

    /**
     * Money text as the screens show it. For example, 150000 formats as "150,000" under the US
     * locale, and the commas become dots: "150.000".
     */
    private fun rp(n: Number) = "%,d".format(java.util.Locale.US, n).replace(',', '.')

    /**
     * The live dialog of the DialogFragment under `tag`. It throws if no fragment has that tag or
     * the dialog was never created.
     */
    private fun sheet(activity: AppCompatActivity, tag: String) =
            (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    /**
     * True only when the fragment exists, has a dialog and that dialog is showing. A null anywhere
     * falls through `== true` to false.
     */
    private fun AppCompatActivity.hasSheet(tag: String) =
            supportFragmentManager.findFragmentByTag(tag)?.let { (it as DialogFragment).dialog?.isShowing } == true

    /** The recipient number typed in the transfer sheet, looked up once the driver stops typing for a second. */
    private fun typePhone(h: AppCompatActivity, phone: String) {
        // Setting the text fires the field's text listeners just as typing would.
        sheet(h, "BarcodeScanView").findViewById<EditText>(R.id.edt_no_hp_penerima).setText(phone)
        Thread.sleep(600)
        // 1.1 seconds of main-looper time is just past the one-second pause, so a lookup posted on
        // a delay runs within this call. The real sleep covers time that passes outside the
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    private fun recipient(h: AppCompatActivity) = sheet(h, "BarcodeScanView").findViewById<TextView>(R.id.nama_penerima)

    /** The recipient's name once the lookup has answered (the label starts with a hint). */
    private fun named(h: AppCompatActivity) = recipient(h).text.toString().let { it.isNotEmpty() && it != "Nama penerima" }

    /**
     * Gives the signed-in driver the PIN "123456" directly in the store and returns the driver's
     * id. The transfer test then enters "000000" to get a wrong-PIN result.
     */
    private fun pinned(saldo: Int): String = signIn("saldo" to saldo).getString("id").also { server.store.drivers[it]!!.pin = "123456" }

    /**
     * Covers the route from the account tab to the wallet, then a second opening of the wallet
     * with a pending top-up saved in the session.
     */
    @Test
    fun theWalletOpensFromAkunkuWithTheBalanceAndThePendingTopUpBanner() {
        signIn("saldo" to 150000)
        // the app's own location service, bound by the Beranda tab
        val location = Robolectric.buildService(LocationUpdatesService::class.java).create().get()
        // HomeActivity binds LocationUpdatesService. Registering this instance's binder means the
        // bind succeeds under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LocationUpdatesService::class.java), location.onBind(Intent()))
        val home = start(HomeActivity::class.java)
        // Index 2 is the third tab, the one that holds `btn_desaldo`.
        home.findViewById<AHBottomNavigation>(R.id.tab).setCurrentItem(2)
        settle()
        home.findViewById<View>(R.id.btn_desaldo).performClick()
        // Robolectric only records the started intent. The next line checks its target, and it is
        // then reused to start the wallet.
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(DesaldoHomeActivity::class.java.name, opened.component!!.className)

        val wallet = start(DesaldoHomeActivity::class.java, opened)
        settle(until = { wallet.findViewById<TextView>(R.id.text_jumlah_saldo).text == rp(150000) })
        assertEquals("150.000", wallet.findViewById<TextView>(R.id.text_jumlah_saldo).text.toString())
        // No pending top-up has been saved yet, so the banner stays hidden.
        assertEquals(View.INVISIBLE, wallet.findViewById<View>(R.id.message_found_top_up).visibility)

        // a top-up left unfinished shows the banner, which leads to the history
        SessionData(app).apply { saveTempRequestIdTopUp("7"); saveTempRequestTopUp(50123); saveTempRequestBankTopUp("BCA"); isHaveTransactionTopUp(true) }
        // A fresh activity, so the session fields saved just above are read while it opens. The
        // amount 50123 should appear in the banner as "Rp 50.123".
        val again = home(150000)
        val banner = again.findViewById<TextView>(R.id.message_found_top_up)
        assertTrue(banner.text.toString(), banner.text.contains("Rp 50.123") && banner.text.contains("Bank BCA"))
        banner.performClick()
        assertEquals(DesaldoTransaksiActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Covers the full top-up: pick a bank and an amount, create the request, then confirm it as
     * transferred.
     */
    @Test
    fun aTopUpIsRequestedAndConfirmedAsTransferred() {
        val id = signIn().getString("id")
        val home = home()
        home.findViewById<View>(R.id.btn_topup).performClick()
        val topUp = start(DesaldoTopupActivity::class.java, shadowOf(home).nextStartedActivity)
        val list = topUp.findViewById<RecyclerView>(R.id.list_akun_bank)
        // The bank list arrives asynchronously; this waits for all four rows.
        settle(until = { (list.adapter?.itemCount ?: 0) == 4 })
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        // The row at position 1 is the bank that the request assertion below expects.
        val mandiri = list.findViewHolderForAdapterPosition(1)!!.itemView
        mandiri.findViewById<View>(R.id.btn_bank).performClick()
        // Continue stays disabled until an amount option is chosen.
        assertFalse(mandiri.findViewById<View>(R.id.lanjutkan).isEnabled)
        // This option is the one that leads to a nominal of 100000 in the stored request.
        mandiri.findViewById<View>(R.id.opt_2).performClick()
        mandiri.findViewById<View>(R.id.lanjutkan).performClick()
        // Waits for two things: the server to record the request and the screen to queue the
        // confirmation activity.
        settle(until = { server.store.topups.isNotEmpty() && shadowOf(topUp).peekNextStartedActivity() != null })

        val request = server.store.topups.values.single()
        // The driver, bank and nominal are compared together so one failure message shows all
        // three.
        assertEquals(Triple(id, "mandiri", 100000L), Triple(request.idDriver, request.bank, request.nominal))
        assertTrue(SessionData(app).isHaveTransactionTopUp())
        assertTrue(topUp.isFinishing)
        val confirm = start(DesaldoKonfirmasiTopUpActivity::class.java, shadowOf(topUp).nextStartedActivity)
        assertEquals("1370012345678", confirm.findViewById<TextView>(R.id.no_rekening).text.toString())
        // The amount shown includes the request's unique code. With a kodeUnik of 123, for
        // example, it reads "100.123".
        assertEquals(rp(100000 + request.kodeUnik), confirm.findViewById<TextView>(R.id.jumlah_top_up).text.toString())

        confirm.findViewById<View>(R.id.btn_konfirmasi).performClick()
        // The confirm dialog's positive button is what sends the confirmation.
        press(DialogInterface.BUTTON_POSITIVE)
        // A confirmed transfer moves the request to "Waiting confirmation" and closes the screen,
        // which opens the history. The pending flag is also cleared.
        settle(until = { request.status == "Waiting confirmation" && confirm.isFinishing })
        assertEquals(DesaldoTransaksiActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(SessionData(app).isHaveTransactionTopUp())
        assertTrue(confirm.isFinishing)
    }

    /**
     * The interceptor fails only the first request. The retry offered by the error dialog must
     * load all four banks.
     */
    @Test
    fun aFailedBankListIsLoadedAgainOnUlangi() {
        signIn()
        // the first call finds no network
        var offline = true
        interceptCalls {
            // The flag is cleared before throwing, so every later call reaches the server.
            if (offline) { offline = false; throw java.io.IOException("offline") }
            it.proceed(it.request())
        }
        val topUp = start(DesaldoTopupActivity::class.java)
        settle(until = { shown() })
        press(DialogInterface.BUTTON_POSITIVE)
        val list = topUp.findViewById<RecyclerView>(R.id.list_akun_bank)
        settle(until = { (list.adapter?.itemCount ?: 0) == 4 })
        assertEquals(4, list.adapter!!.itemCount)
    }

    /**
     * The confirmation screen can also be opened by id from the history. An unknown id gets a
     * dialog whose negative button closes the screen.
     */
    @Test
    fun aTopUpOpenedFromHistoryIsLoadedByIdAndAFailedLoadOffersARetry() {
        val id = signIn().getString("id")
        val created = stubTopUp(id)
        val screen = start(DesaldoKonfirmasiTopUpActivity::class.java, Intent(app, DesaldoKonfirmasiTopUpActivity::class.java)
                .putExtra("id", created.toString()).putExtra("status", "Waiting payment"))
        settle(until = { screen.findViewById<TextView>(R.id.no_rekening).text.isNotEmpty() })
        // The account number comes from the loaded top-up, not from the session.
        assertEquals("8730012345", screen.findViewById<TextView>(R.id.no_rekening).text.toString())

        val missing = start(DesaldoKonfirmasiTopUpActivity::class.java, Intent(app, DesaldoKonfirmasiTopUpActivity::class.java)
                .putExtra("id", "999").putExtra("status", "Waiting payment"))
        settle(until = { shown() })
        assertEquals(app.getString(R.string.message_dialog_repeat_load_detail_topup),
                shadowOf(dialog() as android.app.AlertDialog).message.toString())
        // Choosing not to retry finishes the screen.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(missing.isFinishing)
    }

    /**
     * Confirming after the one-hour window keeps the screen open and keeps the session's pending
     * flag set.
     */
    @Test
    fun aConfirmationTheServerRefusesLeavesTheTopUpPending() {
        val id = signIn().getString("id")
        val created = stubTopUp(id)
        SessionData(app).apply { saveTempRequestIdTopUp("$created"); saveTempRequestTopUp(50000); saveTempRequestBankTopUp("BCA"); isHaveTransactionTopUp(true) }
        val screen = start(DesaldoKonfirmasiTopUpActivity::class.java, Intent(app, DesaldoKonfirmasiTopUpActivity::class.java)
                .putExtra("id", created.toString()).putExtra("status", "Waiting payment"))
        settle(until = { screen.findViewById<TextView>(R.id.no_rekening).text.isNotEmpty() })
        // Moving `createdAt` back one hour ages the request while the screen already shows it.
        server.store.topups[created]!!.createdAt -= 3_600_000L // its hour runs out while the screen is open

        screen.findViewById<View>(R.id.btn_konfirmasi).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        settle(until = { shown() })
        // Advances the looper one more second before reading the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(app.getString(R.string.message_dialog_repeat_load_detail_topup),
                shadowOf(dialog() as android.app.AlertDialog).message.toString())
        assertFalse(screen.isFinishing)
        assertTrue(SessionData(app).isHaveTransactionTopUp())
    }

    /**
     * A top-up made 40 minutes ago should show 19 minutes and some seconds left of its hour. The
     * 20 minutes left have already started counting down.
     */
    @Test
    fun aPendingTopUpShowsInTheHistoryWithTheTimeLeftOfItsHour() {
        val created = stubTopUp(signIn().getString("id"))
        server.store.topups[created]!!.createdAt -= 40 * 60_000L // asked for 40 minutes ago
        // the empty list of completed ones answers last
        interceptCalls {
            // Slows only the completed-list endpoint. Once its empty text shows, the pending list
            // has already loaded.
            if (it.request().url.encodedPath.startsWith("/api/desaldo/transaksi/")) Thread.sleep(500)
            it.proceed(it.request())
        }
        val screen = start(DesaldoTransaksiActivity::class.java)
        // The history's top-up tab, found by type among the activity's fragments.
        val tab = screen.supportFragmentManager.fragments.first { it is TransaksiTopupFragment }.requireView()
        settle(until = { tab.findViewById<View>(R.id.empty_text).isShown })
        val proses = tab.findViewById<RecyclerView>(R.id.rv_transaksi_proses)
        assertTrue(proses.isShown)
        // 60 − 40 = 20 minutes left when it loads, and time has since passed, so the minutes field
        // reads 19.
        assertTrue(proses.row(0).findViewById<TextView>(R.id.text_view_timer).text.startsWith("00 : 19 : "))
    }

    /** A top-up the driver asked for through the app's own top-up call. */
    private fun stubTopUp(idDriver: String): Int {
        // Goes through the app's own interactor and API client. The pair's first value is success
        // and its second is the message shown if the assertion fails.
        co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpInteractor(AppApiClient.MainClient())
                .createTopUp(idDriver, "bca", "50000").also { assertTrue(it.second, it.first) }
        // Takes the last key in the store map's iteration order as the top-up just created.
        return server.store.topups.keys.last()
    }

    /**
     * With a top-up pending, Top Up first asks what to do. The negative choice cancels the old
     * request and opens a new top-up; a second cancel of the same id fails.
     */
    @Test
    fun aPendingTopUpIsCancelledBeforeANewOne() {
        val id = signIn().getString("id")
        val pending = stubTopUp(id)
        SessionData(app).apply { saveTempRequestIdTopUp("$pending"); saveTempRequestTopUp(50000); saveTempRequestBankTopUp("BCA"); isHaveTransactionTopUp(true) }
        val home = home()
        home.findViewById<View>(R.id.btn_topup).performClick()
        // The pending-top-up dialog carries its own button, which leads to the choice confirmed by
        // `press`.
        dialog()!!.findViewById<View>(R.id.btn_request_top_up).performClick()
        press(DialogInterface.BUTTON_NEGATIVE)
        // Waits for both the server-side cancel and the started top-up screen.
        settle(until = { server.store.topups[pending]!!.status == "Cancelled" && shadowOf(app).peekNextStartedActivity() != null })
        assertEquals("Cancelled", server.store.topups[pending]!!.status)
        assertEquals(DesaldoTopupActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(SessionData(app).isHaveTransactionTopUp())

        // a top-up the server no longer holds as waiting can't be cancelled: the driver is told
        SessionData(app).apply { saveTempRequestIdTopUp("$pending"); isHaveTransactionTopUp(true) }
        // The stored request is now "Cancelled", so the repeated cancel is refused and the screen
        // reports it in a snackbar.
        home.findViewById<View>(R.id.btn_topup).performClick()
        dialog()!!.findViewById<View>(R.id.btn_request_top_up).performClick()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Maaf, terjadi kesalahan. Silahkan coba lagi.", snackbar(home))
    }

    /**
     * Covers a transfer to a customer: the PIN sheet rejects "000000", lets the driver retry, and
     * "123456" completes the transfer.
     */
    @Test
    fun aTransferToACustomerIsAuthorisedWithThePin() {
        val me = pinned(100000)
        // Registers a customer the phone lookup can find.
        stub("/stub/customer", "phone" to "081300000002", "name" to "Sari")
        val home = home(100000)
        home.findViewById<View>(R.id.btn_transfer).performClick()
        settle()
        typePhone(home, "081300000002")
        settle(until = { named(home) })
        assertEquals("Sari", recipient(home).text.toString())

        val s = sheet(home, "BarcodeScanView")
        s.findViewById<EditText>(R.id.edt_nominal).setText("25000")
        s.findViewById<EditText>(R.id.catatan).setText("bensin")
        // Send becomes available once a named recipient, an amount within the balance and a note
        // are all filled in.
        assertTrue(s.findViewById<View>(R.id.btn_kirim).isEnabled)
        s.findViewById<View>(R.id.btn_kirim).performClick()
        settle(until = { home.hasSheet("Pin") })
        // a wrong PIN is told and may be entered again
        val pin = sheet(home, "Pin")
        // Filling all six digits submits the PIN with no further tap.
        pin.findViewById<EditText>(R.id.pin_view).setText("000000")
        settle(until = { pin.findViewById<View>(R.id.parent_message_wrong_pin).visibility == View.VISIBLE })
        // "Enter again" hides the wrong-PIN message and shows the input again.
        pin.findViewById<View>(R.id.masukkan_ulang).performClick()
        assertEquals(View.VISIBLE, pin.findViewById<View>(R.id.parent_input_pin).visibility)
        pin.findViewById<EditText>(R.id.pin_view).setText("123456")
        settle(until = { home.isFinishing })

        assertTrue(home.isFinishing)
        // Worked balances: 100000 − 25000 = 75000 for the sender, and the customer goes from 0 to
        // 25000.
        assertEquals(75000L, server.store.drivers[me]!!.saldo)
        assertEquals(25000L, server.store.customers.values.single { it.name == "Sari" }.saldo)
    }

    /**
     * Send stays off for an unknown number, for the driver's own number, for an amount above the
     * balance and for an amount too large for an Int.
     */
    @Test
    fun theRecipientLookupAndTheBalanceKeepKirimOff() {
        val me = signIn("saldo" to 10000)
        val home = home(10000)
        home.findViewById<View>(R.id.btn_transfer).performClick()
        settle()
        val s = sheet(home, "BarcodeScanView")
        val error = s.findViewById<TextView>(R.id.error_message_not_empty)
        typePhone(home, "089999999999")
        settle(until = { error.visibility == View.VISIBLE })
        assertEquals("Maaf, nomer tidak terdaftar di deliv", error.text.toString())

        // my own number as the only driver match is refused
        typePhone(home, me.getString("phone"))
        // Waits for the new error, since the previous error is still visible.
        settle(until = { error.text.startsWith("No hp") })
        assertEquals("No hp yang anda masukkan sama dengan no hp anda", error.text.toString())

        // a customer who is also a driver: both can be picked, each with their own name
        stub("/stub/customer", "phone" to "081300000003", "name" to "Ani")
        stub("/stub/driver", "phone" to "081300000003", "name" to "Ani Driver")
        // The number belongs to both a customer and a driver. The customer's name shows first, and
        // the driver radio button switches to the driver's name.
        typePhone(home, "081300000003")
        settle(until = { named(home) })
        assertEquals("Ani", recipient(home).text.toString())
        s.findViewById<View>(R.id.rb_driver).performClick()
        assertEquals("Ani Driver", recipient(home).text.toString())

        // more than the balance
        s.findViewById<EditText>(R.id.catatan).setText("makan")
        s.findViewById<EditText>(R.id.edt_nominal).setText("20000")
        // 20000 is more than the 10000 balance.
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.text_message_not_enough).visibility)
        assertFalse(s.findViewById<View>(R.id.btn_kirim).isEnabled)
        // more than an Int holds
        s.findViewById<EditText>(R.id.edt_nominal).setText("3000000000")
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.text_message_not_enough).visibility)
        assertFalse(s.findViewById<View>(R.id.btn_kirim).isEnabled)
    }

    /**
     * Picking a contact fills the number and looks up the recipient.
     */
    @Test
    fun theRecipientIsPickedFromContacts() {
        signIn("saldo" to 50000)
        stub("/stub/customer", "phone" to "081300000004", "name" to "Dewi")
        // Registers `Contacts` under the contacts authority, so the app's query on the returned
        // URI reaches it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val home = home(50000)
        home.findViewById<View>(R.id.btn_transfer).performClick()
        settle()
        sheet(home, "BarcodeScanView").findViewById<View>(R.id.show_kontak).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the pick as the contacts app would, with a phone data URI.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")))
        settle(until = { home.hasSheet("BarcodeScanView") && named(home) })
        // The stored "+62 813-0000-0004" must come back as "081300000004": the country code
        // becomes a leading 0 and separators are dropped.
        assertEquals("081300000004", sheet(home, "BarcodeScanView").findViewById<EditText>(R.id.edt_no_hp_penerima).text.toString())
        assertEquals("Dewi", recipient(home).text.toString())
    }

    /** The phone's contacts: one person, saved with the country code and separators. */
    class Contacts : ContentProvider() {
        /**
         * Nothing to set up; returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Ignores the URI, projection, selection and sort order. Every query returns the same
         * single-row cursor.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("+62 813-0000-0004")) }
        /**
         * Read-only: type is unknown, and nothing can be inserted, deleted or updated.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /**
     * The driver's own QR code, fed to the scanner as a camera frame, must open the transfer sheet
     * with the driver's own number.
     */
    @Test
    fun myQrCodeIsScannedIntoATransferToMe() {
        val me = signIn("saldo" to 50000)
        val home = home(50000)
        home.findViewById<View>(R.id.qr_code).performClick()
        settle()
        val qr = sheet(home, "QRCodeView")
        assertEquals(me.getString("phone"), qr.findViewById<TextView>(R.id.txt_no_hp).text.toString())
        // The bitmap is kept and drawn into the fake preview frame below.
        val code = ((qr.findViewById<ImageView>(R.id.img_qr_code).drawable) as BitmapDrawable).bitmap

        // the scanner reads it from the camera's preview: the transfer sheet opens for my number
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        home.findViewById<View>(R.id.btn_transfer).performClick()
        settle()
        sheet(home, "BarcodeScanView").findViewById<View>(R.id.scan).performClick()
        val scanIntent = shadowOf(app).nextStartedActivity
        assertEquals(BarcodeScanView::class.java.name, scanIntent.component!!.className)
        // Registers camera 0 so the scanner's camera lookup finds a device.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val scan = start(BarcodeScanView::class.java, scanIntent)
        val preview = scan.findViewById<SurfaceView>(R.id.preview)
        // The shadow surface does not call its callbacks by itself. Calling them lets the scanner
        // start the preview.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        // The frame is handed directly to the preview callback, with no camera attached.
        scan.onPreviewFrame(frame(code, 640, 480), null)
        settle(until = { scan.hasSheet("BarcodeScanView") })
        assertEquals(me.getString("phone"), sheet(scan, "BarcodeScanView").findViewById<EditText>(R.id.edt_no_hp_penerima).text.toString())
        // When the sheet is opened by the scanner, its scan button is hidden.
        assertEquals(View.INVISIBLE, sheet(scan, "BarcodeScanView").findViewById<View>(R.id.scan).visibility)
    }

    /** A w x h camera preview frame showing the code on white: NV21, whose first w * h bytes are the luminance. */
    private fun frame(code: Bitmap, w: Int, h: Int) = ByteArray(w * h * 3 / 2) { i ->
        val side = minOf(w, h)
        // The code is scaled into the top-left square of side min(w, h). Black pixels become
        // luminance 0 and everything else is −1, which is byte 0xFF (white). For example, with 640
        // × 480 and i = 1000: column 360, row 1, read from code pixel (360 × width / 480, 1 ×
        // height / 480). Columns 480 to 639 stay white, and the chroma half (i ≥ w × h) is all
        // 0xFF.
        if (i < w * h && i % w < side && i / w < side && code.getPixel(i % w * code.width / side, i / w * code.height / side) == Color.BLACK) 0 else -1
    }

    /**
     * A driver with no PIN who taps Send gets the "atur_pin" sheet, whose button opens
     * DeSaldoSettingView.
     */
    @Test
    fun aDriverWithoutAPinIsSentToTheSettings() {
        signIn("saldo" to 50000)
        stub("/stub/customer", "phone" to "081300000007", "name" to "Tono")
        val home = home(50000)
        home.findViewById<View>(R.id.btn_transfer).performClick()
        settle()
        typePhone(home, "081300000007")
        settle(until = { named(home) })
        val s = sheet(home, "BarcodeScanView")
        s.findViewById<EditText>(R.id.edt_nominal).setText("10000")
        s.findViewById<EditText>(R.id.catatan).setText("x")
        s.findViewById<View>(R.id.btn_kirim).performClick()
        // This driver was signed in without `pinned`, so no PIN is stored.
        settle(until = { home.hasSheet("atur_pin") })
        sheet(home, "atur_pin").findViewById<View>(R.id.atur_pin).performClick()
        assertEquals(DeSaldoSettingView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
