/*
 * Exercises the DeSaldo wallet screens under Robolectric against a stub server whose store the
 * tests seed and inspect directly. Each test signs a driver in and sets the server.store fields it
 * needs. It then starts an activity and uses settle to wait for the screen or the store to reach
 * the expected state before asserting. A click that starts another screen is checked through the
 * Intent that started() pops, and that Intent is often passed to start to open the next screen.
 * Dialogs are reached either as the latest dialog shown or by fragment tag through sheet().
 */
package co.id.evdavel.dedriver

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Entities.Model.AkunBank
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTarikDanaActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.Activities.account.BankAccountSettingView
import co.id.evdavel.dedriver.Views.Activities.account.DeSaldoSettingView
import co.id.evdavel.dedriver.Views.Activities.account.SetOTPLupaPinView
import co.id.evdavel.dedriver.Views.Activities.account.SetPinActivity
import co.id.evdavel.dedriver.Views.Activities.account.TambahAkunBankActivity
import co.id.evdavel.dedriver.Views.Activities.account.VerifikasiAkunActivity
import co.id.evdavel.dedriver.Views.Fragments.Desaldo.TransaksiTopupFragment
import co.id.evdavel.dedriver.Views.Fragments.Desaldo.TransaksiWithdrawFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Store

/** The DeSaldo wallet: withdrawal, history, settings, PIN, identity and bank accounts. */
class DesaldoSettingJobsTest : WalletTest() {


    /**
     * Pops the next activity the application was asked to start, so each call consumes one Intent.
     * It gives null when none is queued, which the settings test uses to show that a click started
     * nothing.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * Looks up a DialogFragment by its tag and gives its Dialog. The result is null when the
     * fragment is absent, is not a DialogFragment, or has no dialog yet, so the call can sit
     * inside a settle condition.
     */
    private fun sheet(activity: AppCompatActivity, tag: String) =
            (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog

    /** A driver with a PIN, a verified identity and bank accounts, as earlier visits to the settings leave them. */
    private fun ready(saldo: Int, vararg banks: String): Store.Driver {
        // The reply from signIn carries the id that keys the store; the !! fails the test at once
        // if the store holds no such driver.
        val d = server.store.drivers[signIn("saldo" to saldo).getString("id")]!!
        d.pin = "123456"
        d.identityUploaded = true
        d.identityVerified = true
        // Bank ids follow their position (b0, b1, ...), which is the id the tests pass to AkunBank
        // and expect back from getBankDefault.
        banks.forEachIndexed { i, no -> d.banks.add(Store.Bank().apply { id = "b$i"; nama = "Budi"; noRekening = no; bank = "BCA" }) }
        return d
    }

    /**
     * The driver has a balance of 100,000 and one account. The amount is checked before the button
     * works: 24,999 is under the 25,000 minimum, 98,000 is refused although it is under the
     * balance, 3,000,000,000 is beyond Int range and is refused the same way, and 50,000 enables
     * the button. The final assertion shows the balance falling from 100,000 to 47,500, which is
     * 2,500 more than the 50,000 sent.
     */
    @Test
    fun moneyIsWithdrawnToTheDefaultBankAccount() {
        val d = ready(100000, "1234567890")
        SessionData(app).saveBankDefault(AkunBank("b0", "Budi", "BCA", "1234567890"))
        val screen = start(DesaldoTarikDanaActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_akun_bank)
        // The condition requires both the single account row and the balance, shown with a dot as
        // the thousands separator, so typing starts only after both replies are in.
        settle(until = { (list.adapter?.itemCount ?: 0) == 1 && screen.findViewById<TextView>(R.id.text_jumlah_saldo).text == "100.000" })
        val amount = screen.findViewById<EditText>(R.id.edit_text_jumlah_penarikan)
        val minimal = screen.findViewById<TextView>(R.id.text_minimal)
        val button = screen.findViewById<View>(R.id.btn_tarik_dana)

        amount.setText("24999")
        assertEquals("Minimal penarikan adalah Rp. 25.000", minimal.text.toString())
        assertFalse(button.isEnabled)
        amount.setText("98000")
        assertEquals("Maaf, Saldo tidak mencukupi", minimal.text.toString())
        assertFalse(button.isEnabled)
        amount.setText("3000000000")
        assertEquals("Maaf, Saldo tidak mencukupi", minimal.text.toString())
        assertFalse(button.isEnabled)
        amount.setText("50000")
        assertTrue(button.isEnabled)

        button.performClick()
        settle(until = { sheet(screen, "Pin")?.isShowing == true })
        // Typing the six digits into the sheet tagged Pin is enough to send the withdrawal; no
        // further click follows before the success dialog.
        sheet(screen, "Pin")!!.findViewById<EditText>(R.id.pin_view).setText("123456")
        settle(until = { dialog()?.findViewById<View>(R.id.btn_lihat_transaksi) != null })
        // single() also proves that exactly one withdrawal reached the store.
        val w = server.store.withdraws.values.single()
        assertEquals(Triple("1234567890", 50000L, 47500L), Triple(w.noRekening, w.nominal, d.saldo))
        dialog()!!.findViewById<View>(R.id.btn_lihat_transaksi).performClick()
        // The success dialog's button opens the history and closes the withdrawal screen.
        assertEquals(DesaldoTransaksiActivity::class.java.name, started().component!!.className)
        assertTrue(screen.isFinishing)
    }

    /**
     * signIn without ready leaves no PIN or identity, so the withdrawal screen raises a dialog
     * instead of the form. Its positive button opens the settings while the withdrawal screen
     * stays open underneath.
     */
    @Test
    fun anUnverifiedDriverIsSentToVerifyFirst() {
        signIn("saldo" to 100000)
        val screen = start(DesaldoTarikDanaActivity::class.java)
        settle(until = { shown() })
        assertEquals("Sebelum melakukan tarik dan anda harus melakukan verifikasi akun terlebih dahulu",
                shadowOf(dialog() as android.app.AlertDialog).message.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(DeSaldoSettingView::class.java.name, started().component!!.className)
        assertFalse(screen.isFinishing)
    }

    /**
     * Top-ups are created through the interactor rather than a screen. The first is approved on
     * the stub server and the second stays pending, so the Income tab lists one in each list.
     * Cancelling the pending one, after confirmation, marks it Cancelled and hides the pending
     * section.
     */
    @Test
    fun theIncomeTabListsTopUpsAndCancelsAPendingOne() {
        val id = signIn().getString("id")
        val api = co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpInteractor(co.id.evdavel.dedriver.Supports.AppApiClient.MainClient())
        api.createTopUp(id, "bca", "50000")
        // keys.last() takes the top-up just created, which relies on the store keeping its keys in
        // insertion order.
        val paid = server.store.topups.keys.last()
        stub("/stub/topup/approve", "id" to paid)
        api.createTopUp(id, "bri", "100000")
        val pending = server.store.topups.keys.last()

        val screen = start(DesaldoTransaksiActivity::class.java)
        val tab = screen.supportFragmentManager.fragments.first { it is TransaksiTopupFragment }.requireView()
        val done = tab.findViewById<RecyclerView>(R.id.rv_transaksi)
        val proses = tab.findViewById<RecyclerView>(R.id.rv_transaksi_proses)
        settle(until = { done.adapter?.itemCount == 1 && proses.adapter?.itemCount == 1 })
        assertEquals("#$paid", done.row(0).findViewById<TextView>(R.id.text_view_kode_transaksi).text.toString())
        assertEquals("#$pending", proses.row(0).findViewById<TextView>(R.id.text_view_kode_transaksi).text.toString())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.parent_list).visibility)

        proses.row(0).findViewById<View>(R.id.btn_batalkan).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        // parent_proses going GONE shows that the pending list was loaded again after the cancel
        // and came back empty.
        settle(until = { server.store.topups[pending]!!.status == "Cancelled" && tab.findViewById<View>(R.id.parent_proses).visibility == View.GONE })
        assertEquals("Cancelled", server.store.topups[pending]!!.status)
    }

    /**
     * Two withdrawals of 30,000 are requested directly, and the first is marked done on the stub
     * server. The Spending tab is expected to show two rows in rv_transaksi and one in
     * rv_transaksi_proses. The reload button hides the list at once and shows it again once the
     * data is back.
     */
    @Test
    fun theSpendingTabListsWithdrawalsAndAReloadShowsThemAgain() {
        val d = ready(100000, "1234567890")
        val api = co.id.evdavel.dedriver.Modules.Desaldo.tarikdana.TarikDanaInteractor(co.id.evdavel.dedriver.Supports.AppApiClient.DeSaldoClient())
        // A lambda, so each request gets its own FormBody carrying the fields the withdrawal
        // endpoint reads.
        val form = { okhttp3.FormBody.Builder().add("idMember", d.id).add("jenisMember", "driver").add("nama", "Budi")
                .add("no_rekening", "1234567890").add("bank", "BCA").add("nominal", "30000").build() }
        api.requestWithdraw(form())
        stub("/stub/withdraw/done", "id" to server.store.withdraws.keys.last())
        api.requestWithdraw(form())

        val screen = start(DesaldoTransaksiActivity::class.java)
        val tab = screen.supportFragmentManager.fragments.first { it is TransaksiWithdrawFragment }.requireView()
        val done = tab.findViewById<RecyclerView>(R.id.rv_transaksi)
        val proses = tab.findViewById<RecyclerView>(R.id.rv_transaksi_proses)
        settle(until = { done.adapter?.itemCount == 2 && proses.adapter?.itemCount == 1 })
        assertEquals("Tarik Dana", proses.row(0).findViewById<TextView>(R.id.text_view_jenis_transaksi).text.toString())

        tab.findViewById<View>(R.id.reload).performClick()
        // Checked straight after the click with no settle, so the click itself hides the list
        // before any reply.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.parent_list).visibility)
        settle(until = { tab.findViewById<View>(R.id.parent_list).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.parent_list).visibility)
    }

    /**
     * The driver has a PIN and an uploaded but unverified identity. The PIN button reads as
     * change, the forgot-PIN link shows, and the identity card waits for verification. The default
     * account shows only its last four digits, so 1234567890 becomes XX 7890.
     */
    @Test
    fun theSettingsShowThePinIdentityAndDefaultBank() {
        val d = server.store.drivers[signIn().getString("id")]!!
        d.pin = "123456"
        d.identityUploaded = true
        SessionData(app).saveBankDefault(AkunBank("b1", "Budi", "BCA", "1234567890"))
        val set = start(DeSaldoSettingView::class.java)
        settle(until = { set.findViewById<TextView>(R.id.btn_atur_pin).text == "Ubah PIN" &&
                set.findViewById<TextView>(R.id.text_atur_sekarang).text == "Menunggu Verifikasi" })
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.lupa_pin).visibility)
        assertEquals("XX 7890", set.findViewById<TextView>(R.id.text_atur).text.toString())
        // waiting for verification: the card doesn't open the upload again
        set.findViewById<View>(R.id.btn_verifikasi_akun).performClick()
        assertEquals(null, started())
        set.findViewById<View>(R.id.btn_atur_pin).performClick()
        // The PIN button's Intent carries its mode in the pin extra, the same extra that pinScreen
        // sets.
        assertEquals("ubah", started().getStringExtra("pin"))
        set.findViewById<View>(R.id.btn_atur_bank).performClick()
        assertEquals(BankAccountSettingView::class.java.name, started().component!!.className)
    }

    /**
     * Opens SetPinActivity with the mode in the pin extra: these tests use atur first, ubah once a
     * PIN exists, and forget after an SMS code.
     */
    private fun pinScreen(mode: String) = start(SetPinActivity::class.java, Intent(app, SetPinActivity::class.java).putExtra("pin", mode))

    /**
     * Fills both the PIN and its confirmation; the button stays disabled while they are
     * incomplete, as the five-digit case shows.
     */
    private fun SetPinActivity.type(first: String, second: String) {
        findViewById<EditText>(R.id.edit_text_pin_1).setText(first)
        findViewById<EditText>(R.id.edit_text_pin_2).setText(second)
    }

    /**
     * In atur mode a five-digit PIN keeps the button off, and differing entries show the mismatch
     * message. Matching six digits are saved on the server and a success dialog appears. In ubah
     * mode the old PIN is checked as it is typed: a wrong one shows message_pin_salah, and the
     * right one reveals the new-PIN fields.
     */
    @Test
    fun aPinIsCreatedThenChanged() {
        val d = server.store.drivers[signIn().getString("id")]!!
        val atur = pinScreen("atur")
        val button = atur.findViewById<View>(R.id.btn_atur_pin)
        atur.type("12345", "12345")
        assertFalse(button.isEnabled)
        atur.type("123456", "654321")
        button.performClick()
        assertEquals(View.VISIBLE, atur.findViewById<View>(R.id.message_pin_tidak_sama).visibility)
        atur.type("123456", "123456")
        button.performClick()
        settle(until = { d.pin != null && shown() })
        assertEquals("123456", d.pin)
        assertEquals(app.getString(R.string.text_message_atur_pin),
                dialog()!!.findViewById<TextView>(R.id.message_succes).text.toString())

        val ubah = pinScreen("ubah")
        val old = ubah.findViewById<EditText>(R.id.edit_text_pin_anda)
        old.setText("111111")
        settle(until = { ubah.findViewById<View>(R.id.message_pin_salah).visibility == View.VISIBLE })
        old.setText("123456")
        settle(until = { ubah.findViewById<View>(R.id.parent_set_pin).visibility == View.VISIBLE })
        ubah.type("222222", "222222")
        ubah.findViewById<View>(R.id.btn_atur_pin).performClick()
        settle(until = { d.pin == "222222" })
        assertEquals("222222", d.pin)
    }

    /**
     * The forgot-PIN link, after confirmation, starts the OTP screen, which masks most of the
     * phone number. A wrong code shows a snackbar and clears the field. The right code closes the
     * OTP screen and starts SetPinActivity in forget mode, where a new PIN is saved without the
     * old one.
     */
    @Test
    fun aForgottenPinIsResetWithTheSmsCode() {
        val me = signIn()
        val d = server.store.drivers[me.getString("id")]!!
        d.pin = "123456"
        val set = start(DeSaldoSettingView::class.java)
        settle(until = { set.findViewById<View>(R.id.lupa_pin).visibility == View.VISIBLE })
        set.findViewById<View>(R.id.lupa_pin).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        // peek leaves the Intent queued, so started() on the next line still gets it.
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        val otp = start(SetOTPLupaPinView::class.java, started())
        assertEquals("+62*********90", otp.findViewById<TextView>(R.id.nomer).text.toString())

        // The stub server reports the code it sent to this phone, so the test can type both a
        // wrong code and the right one.
        val code = stub("/stub/sms?phone=${me.getString("phone")}").getJSONObject("data").getString("code")
        val field = otp.findViewById<EditText>(R.id.code_view)
        // Gives a code that always differs and still has four digits: 0417 becomes 0418, and 9999
        // wraps to 0000.
        field.setText(String.format("%04d", (code.toInt() + 1) % 10000))
        assertEquals(app.getString(R.string.text_message_code_not_same), snackbar(otp))
        assertEquals("", field.text.toString())
        field.setText(code)
        settle(until = { otp.isFinishing })
        val forget = started()
        assertEquals("forget", forget.getStringExtra("pin"))

        val pin = start(SetPinActivity::class.java, forget)
        pin.type("777777", "777777")
        pin.findViewById<View>(R.id.btn_atur_pin).performClick()
        settle(until = { d.pin == "777777" })
        assertEquals("777777", d.pin)
    }

    /**
     * Once the identity status is in, the settings card opens the upload screen. Each photo card,
     * after item 0 is picked, starts an ACTION_IMAGE_CAPTURE whose result carries a Bitmap in the
     * data extra. Sending is enabled only after both photos; it marks the identity uploaded and
     * stores a non-empty file keyed ktp- plus the driver id.
     */
    @Test
    fun theSelfieAndKtpPhotosAreSentForVerification() {
        val d = server.store.drivers[signIn().getString("id")]!!
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // no identity yet: the settings card opens the upload once the status is in
        val settings = start(DeSaldoSettingView::class.java)
        // The click is repeated inside the condition because a click made before the status
        // arrives starts nothing.
        settle(until = { settings.findViewById<View>(R.id.btn_verifikasi_akun).performClick(); shadowOf(app).peekNextStartedActivity() != null })
        val screen = start(VerifikasiAkunActivity::class.java, started())
        val send = screen.findViewById<View>(R.id.btn_kirim)
        for (card in listOf(R.id.card_foto, R.id.card_ktp)) {
            assertFalse(send.isEnabled)
            screen.findViewById<View>(card).performClick()
            // Picks the first entry of what the card opens; the next assertion proves that this
            // entry leads to the camera.
            item(0)
            val camera = shadowOf(screen).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            // receiveResult delivers the result to the screen against the Intent it started for a
            // result.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                    Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        }
        assertTrue(send.isEnabled)
        send.performClick()
        settle(until = { screen.isFinishing })
        assertTrue(d.identityUploaded)
        assertTrue(server.store.files["ktp-${d.id}"]!!.size > 0)
    }

    /**
     * Starts from one account, which loading the list makes the session default. Adding checks
     * only that the fields are filled before the button works, and the server refuses the
     * two-digit number. A second account is then made default from its row's dialog. Deleting the
     * first account fails once with no network, and it succeeds on the retry.
     */
    @Test
    fun bankAccountsAreAddedMadeDefaultAndDeleted() {
        val d = ready(0, "1111111111")
        val screen = start(BankAccountSettingView::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.bank_list)
        settle(until = { list.adapter?.itemCount == 1 })
        // ready() put the account only on the server, so b0 is the session default here because
        // the list load set it.
        assertEquals("b0", SessionData(app).getBankDefault().id)

        screen.findViewById<View>(R.id.add_bank_account_btn).performClick()
        val add = start(TambahAkunBankActivity::class.java, started())
        val button = add.findViewById<View>(R.id.btn_tambahkan)
        add.findViewById<EditText>(R.id.edit_nama_akun).setText("Budi")
        add.findViewById<EditText>(R.id.edit_nomor_rekening).setText("12")
        assertFalse(button.isEnabled)
        add.findViewById<View>(R.id.btn_dropdown_bank).performClick()
        val banks = app.resources.getStringArray(R.array.arr_bank)
        // Found by name rather than by position, so the test follows the bank array whatever its
        // order.
        val mandiri = banks.indexOfFirst { it.contains("Mandiri") }
        item(mandiri)
        assertTrue(button.isEnabled)
        // the server refuses a number that is too short
        button.performClick()
        assertEquals("Nomor rekening harus 6 sampai 20 angka", snackbar(add))
        add.findViewById<EditText>(R.id.edit_nomor_rekening).setText("2222222222")
        button.performClick()
        settle(until = { add.isFinishing })
        assertEquals("Mandiri", d.banks[1].bank)

        // the first delete finds no network
        var offline = true
        // Only the first DELETE throws: offline is cleared before the throw, so every later
        // request proceeds.
        interceptCalls {
            if (offline && it.request().method == "DELETE") { offline = false; throw java.io.IOException("offline") }
            it.proceed(it.request())
        }
        val again = start(BankAccountSettingView::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.bank_list)
        settle(until = { rows.adapter?.itemCount == 2 })
        rows.row(1).findViewById<View>(R.id.card_root).performClick()
        dialog()!!.findViewById<View>(R.id.set_default).performClick()
        // The new default is in the session right after the click, before any settle.
        assertEquals("2222222222", SessionData(app).getBankDefault().no_rekening)
        // The first row's radio button clears only after the list redraws.
        settle(until = { !rows.row(0).findViewById<RadioButton>(R.id.radio_button_check).isChecked })
        fun deleteFirst() {
            rows.row(0).findViewById<View>(R.id.card_root).performClick()
            dialog()!!.findViewById<View>(R.id.hapus_akun).performClick()
            press(DialogInterface.BUTTON_POSITIVE)
        }
        val addButton = again.findViewById<View>(R.id.add_bank_account_btn)
        deleteFirst()
        // The failed delete leaves the add button disabled and the store unchanged, as the next
        // assertion checks.
        settle(until = { !addButton.isEnabled })
        assertEquals(2, d.banks.size)
        deleteFirst()
        settle(until = { d.banks.size == 1 && rows.adapter?.itemCount == 1 })
        assertEquals("2222222222", d.banks.single().noRekening)
        assertTrue(addButton.isEnabled) // the list that loads after the delete enables it again
    }
}
