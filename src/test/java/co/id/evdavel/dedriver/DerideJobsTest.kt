/*
 * Runs the DeRide trip under Robolectric against the test server. trip() signs in an active
 * driver, creates a deride order, accepts it on DeRidePesananMasuk and returns the built
 * DeRideMulaiPekerjaanView. It stores the order id in the id field, which status() and the
 * assertions read. swipe() and answer() raise and close the screen's confirmation dialogs,
 * reasons() and row() drive the cancel-reason bottom sheet, and poll() brings the status poll due.
 * The tests cover the trip sheet, a fully discounted fare, pickup and finish with the receipt and
 * driver balance, cancelling by a listed or typed reason, a refused cancel, SOS and the running
 * order's detail.
 */
package co.id.evdavel.dedriver

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideDetailPesananSelesaiActivity
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideMulaiPekerjaanView
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRidePesananMasuk
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity
import co.id.evdavel.dedriver.Views.Activities.cancelreason.BottomSheetCancelReasonSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The DeRide / DeCar trip: an order accepted on the incoming screen, then run on the trip screen. */
class DerideJobsTest : AppTest() {
    @Before
    fun androidHost() = retrofitOnMainThread()

    /**
     * Holds the order id of the current test's trip, set by trip(). It is zero before that, so
     * status() fails on the map lookup if no trip was made.
     */
    private var id = 0

    /** A customer's order for a signed-in, active driver, accepted as a driver does; returns the trip screen. */
    private fun trip(vararg fields: Pair<String, Any>): DeRideMulaiPekerjaanView {
        // Signs in a driver marked active and uses the reply's id as the order's driver.
        val driver = signIn("statusAktif" to true).getString("id")
        id = stub("/stub/order", "idDriver" to driver, "service" to "deride", *fields)
                .getJSONObject("data").getJSONObject("transaksi").getInt("id")
        // Passes the order id and the service name "deride" to the wireframe, which records the
        // launch of the incoming screen.
        DeRideWireframe.getInstance().toPesananMasukView(app, "$id", "deride")
        val incoming = Robolectric.buildActivity(DeRidePesananMasuk::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The incoming screen fills in from a reply, so the test waits until it shows "#id" before
        // accepting.
        settle(until = { incoming.findViewById<TextView>(R.id.txt_id_pesanan).text.contains("#$id") })
        incoming.findViewById<View>(R.id.btn_terima).performClick()
        settle(until = { incoming.isFinishing })
        val accepted = Robolectric.buildActivity(NotifikasiTerimaPesananActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        accepted.findViewById<View>(R.id.btn_mulai_pekerjaan).performClick()
        return Robolectric.buildActivity(DeRideMulaiPekerjaanView::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** A view of the trip's bottom sheet (the screen's layout also holds the DeFood one, with the same ids). */
    private fun part(screen: DeRideMulaiPekerjaanView, id: Int) = screen.findViewById<View>(R.id.view_detail_deride).findViewById<View>(id)

    /**
     * Reads text from inside the DeRide sheet only, through part(), so the same ids in the food
     * sheet are not picked up by mistake.
     */
    private fun text(screen: DeRideMulaiPekerjaanView, id: Int) = (part(screen, id) as TextView).text.toString()

    /**
     * Reads the status from the server's record, not from the screen.
     */
    private fun status() = server.store.orders[id]!!.status

    /** The 5-second status poll comes due. */
    private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun answer(yes: Boolean) {
        // Answers the latest alert with the positive or negative button. It then runs the main
        // looper's pending work so the answer's effects are in place for the caller.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun swipe(screen: DeRideMulaiPekerjaanView): String {
        // Sets the switch's checked state directly instead of clicking it. The confirmation this
        // raises stays open, and its message is returned so the caller can check it before
        // answer().
        screen.findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).isChecked = true
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    private fun pickUp(screen: DeRideMulaiPekerjaanView) {
        assertEquals("Apakah anda sudah menjemput pelanggan anda?", swipe(screen))
        answer(true)
        // After pickup the switch label changes. Waiting for it means the pickup reply has been
        // handled.
        settle(until = { screen.findViewById<TextView>(R.id.text_switch_bekerja).text == "Geser ketika pekerjaan selesai" })
    }

    @Test
    fun theTripScreenShowsTheOrderAndFollowsItsStatus() {
        val screen = trip("customerName" to "Sari", "price" to 20000, "discount" to 5000, "note" to "Depan masjid")
        // The sheet's order id line uses the form "ID Pesanan <id>".
        assertEquals("ID Pesanan $id", text(screen, R.id.id_pesanan))
        assertEquals("Sari", text(screen, R.id.text_name_top))
        assertEquals("Jl. Medan Merdeka, Jakarta Pusat", text(screen, R.id.alamat_pickup))
        assertEquals("Depan masjid", text(screen, R.id.text_catatan))
        // The total is 20000 − 5000 = 15000, formatted by Utils.setFormatRupiah, so the expected
        // text follows that formatter.
        assertEquals(Utils.setFormatRupiah(15000), text(screen, R.id.text_total))
        // A discount makes the voucher row visible, and before pickup the cancel button is shown
        // too.
        assertEquals(View.VISIBLE, part(screen, R.id.rl_harga_voucher_promo).visibility)
        assertEquals(View.VISIBLE, part(screen, R.id.btn_cancel).visibility)

        // the customer cancels: the next poll sees it and tells the driver
        stub("/stub/order/cancel", "id" to id)
        poll()
        // The trip screen closes and launches the cancel notice, which carries the order id.
        settle(until = { screen.isFinishing })
        val notice = shadowOf(app).nextStartedActivity
        assertEquals(NotifikasiCancelPesananActivity::class.java.name, notice.component!!.className)
        assertEquals("$id", notice.getStringExtra("idTransaksi"))
    }

    @Test
    fun aRidePaidInFullByDiscountShowsFreeAndNoSavedOrderClosesTheScreen() {
        val screen = trip("price" to 10000, "discount" to 10000, "payment" to "desaldo")
        // A price of 10000 with a 10000 discount leaves 0, which the sheet shows as "FREE" with an
        // empty payment type.
        assertEquals("FREE", text(screen, R.id.text_total))
        assertEquals("", text(screen, R.id.payment_type))

        // without an order in the session there is nothing to run
        SessionData(app).clearPesanan()
        // With the session order cleared, a trip screen started from a bare intent finishes
        // already during setup.
        val empty = Robolectric.buildActivity(DeRideMulaiPekerjaanView::class.java,
                Intent(app, DeRideMulaiPekerjaanView::class.java)).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun swipingPicksUpThePassengerAndSwipingAgainFinishesWithTheReceipt() {
        val screen = trip("price" to 18000, "payment" to "desaldo")
        // "Tidak" changes nothing
        swipe(screen)
        // Answering no leaves the switch off and the order still accepted.
        answer(false)
        assertFalse(screen.findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).isChecked)
        assertEquals("accept", status())

        pickUp(screen)
        assertEquals("pickup", status())
        assertTrue(SessionData(app).isPickUpDeride())
        // After pickup the cancel button is hidden.
        assertEquals(View.GONE, part(screen, R.id.btn_cancel).visibility)
        // performClick still runs the hidden button's handler, which only raises a dialog refusing
        // the cancel. Answering it leaves the trip running.
        part(screen, R.id.btn_cancel).performClick()
        assertEquals("Mohon maaf anda tidak bisa membatalkan pesanan. Mohon selesaikan pesanan ini.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer(true)

        // The second swipe asks the delivery question, with the text exactly as the screen spells
        // it.
        assertEquals("Apakah anda telah mengantarkan pelangaan anda ke tujuan?", swipe(screen))
        answer(true)
        // Confirming delivery closes the trip screen and launches the receipt.
        settle(until = { screen.isFinishing })
        val receipt = shadowOf(app).nextStartedActivity
        assertEquals(StrukPembayaranActivity::class.java.name, receipt.component!!.className)
        val struk = Robolectric.buildActivity(StrukPembayaranActivity::class.java, receipt).setup().get()
        assertEquals("Order Id #$id", struk.findViewById<TextView>(R.id.txt_id_pesanan).text.toString())
        assertEquals(Utils.setFormatRupiah(18000), struk.findViewById<TextView>(R.id.txt_total).text.toString())
        struk.findViewById<View>(R.id.btn_kembali_ke_halaman_utama).performClick()
        settle(until = { struk.isFinishing })
        assertEquals("complete", status())
        // single() requires exactly one driver in the store. That driver's balance has become the
        // 18000 fare.
        assertEquals(18000L, server.store.drivers.values.single().saldo)
        assertNull(SessionData(app).getPesananMasukDeride())
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Clicks cancel, checks the confirmation's question and answers yes. It then waits until the
     * reason sheet tagged "cancel order" is showing, looking the fragment up again on every pass
     * because it is added later.
     */
    private fun reasons(screen: DeRideMulaiPekerjaanView): BottomSheetCancelReasonSearch {
        part(screen, R.id.btn_cancel).performClick()
        assertEquals("Apakah Anda yakin ingin membatalkan pesanan ini?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer(true)
        var sheet: BottomSheetCancelReasonSearch? = null
        settle(until = {
            sheet = screen.supportFragmentManager.findFragmentByTag("cancel order") as BottomSheetCancelReasonSearch?
            sheet?.dialog?.isShowing == true
        })
        return sheet!!
    }

    /**
     * Finds views in the sheet's dialog. It throws a NullPointerException if the dialog is gone.
     */
    private fun <T : View> BottomSheetCancelReasonSearch.view(id: Int) = dialog!!.findViewById<T>(id)

    private fun row(sheet: BottomSheetCancelReasonSearch, reason: String) {
        val list = sheet.view<RecyclerView>(R.id.list_reason)
        // Measuring and laying out the list turns its rows into children. The helper then clicks
        // the root of the first child whose text equals the reason, and first throws
        // NoSuchElementException if no laid-out row matches.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.text).text.toString() == reason }
                .findViewById<View>(R.id.root).performClick()
    }

    @Test
    fun cancellingAsksForAReasonAndTellsTheServer() {
        val screen = trip()
        val sheet = reasons(screen)
        row(sheet, "Penumpang tidak bisa dihubungi")
        sheet.view<View>(R.id.btn_kirim).performClick()
        settle(until = { screen.isFinishing })
        assertEquals("cancel", status())
        assertEquals("Penumpang tidak bisa dihubungi", server.store.orders[id]!!.cancelReason)
        assertEquals("Pesanan ID-$id berhasil dibatalkan.", ShadowToast.getTextOfLatestToast())
        assertNull(SessionData(app).getPesananMasukDeride())
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aReasonOfOnesOwnMustBeTypedAndAClosedSheetCancelsNothing() {
        val screen = trip()
        val sheet = reasons(screen)
        row(sheet, "Lainnya")
        // Choosing "Lainnya" uses a separate send button with a text field. The button is enabled
        // only while the field holds text, and clearing the field disables it again.
        val send = sheet.view<View>(R.id.btn_kirim_input)
        assertFalse(send.isEnabled)
        sheet.view<EditText>(R.id.edt_reason).setText("Ban bocor")
        assertTrue(send.isEnabled)
        sheet.view<EditText>(R.id.edt_reason).setText("")
        assertFalse(send.isEnabled)

        // Cancelling the sheet's dialog removes the sheet without any server call, so the order
        // stays accepted.
        sheet.dialog!!.cancel()
        settle(until = { !sheet.isAdded })
        assertEquals("accept", status())
        // polling goes on: the customer's cancel still reaches the driver
        stub("/stub/order/cancel", "id" to id)
        poll()
        settle(until = { screen.isFinishing })
        assertEquals(NotifikasiCancelPesananActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelTheServerRefusesIsReported() {
        val screen = trip()
        val sheet = reasons(screen)
        // The customer's cancel lands before the driver sends a reason, so the driver's cancel is
        // refused. The screen stays open, and the record keeps "user" as the one who cancelled.
        stub("/stub/order/cancel", "id" to id) // the customer was quicker
        row(sheet, "Kendaraan bermasalah")
        sheet.view<View>(R.id.btn_kirim).performClick()
        settle(until = { ShadowToast.getTextOfLatestToast() == "Terjadi Kesalahan, silahkan coba lagi" })
        assertFalse(screen.isFinishing)
        assertEquals("user", server.store.orders[id]!!.cancelledBy)
    }

    @Test
    fun sosIsSentOnlyOnceConfirmed() {
        val screen = trip()
        screen.findViewById<View>(R.id.btn_emergency).performClick()
        // Dismissing the SOS dialog sends nothing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sos_cancel).performClick()
        assertTrue(server.store.orders[id]!!.sos.isEmpty())

        screen.findViewById<View>(R.id.btn_emergency).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sos_ok).performClick()
        // Confirming sends exactly one SOS, marked as from the driver and carrying the order's
        // user id.
        settle(until = { ShadowToast.getTextOfLatestToast() == "Berhasil mengirim pesan darurat" })
        val sos = server.store.orders[id]!!.sos.single()
        assertEquals("driver", sos["from"])
        assertEquals(server.store.orders[id]!!.userId, sos["idUser"])
    }

    @Test
    fun theRunningOrdersDetailShowsTheCustomerAndPrice() {
        trip("customerName" to "Sari", "price" to 20000, "discount" to 5000)
        // Passes the session's running order, serialised with Utils.objectToString, and "proses"
        // to the wireframe. The detail screen then shows the customer's name, "#id" as its title
        // and the total 20000 − 5000 = 15000.
        DeRideWireframe.getInstance().toDetailPesananView(app, Utils.objectToString(SessionData(app).getPesananMasukDeride()), "proses")
        val detail = Robolectric.buildActivity(DeRideDetailPesananSelesaiActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Sari", detail.findViewById<TextView>(R.id.nama_user).text.toString())
        assertEquals("#$id", detail.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(Utils.setFormatRupiah(15000), detail.findViewById<TextView>(R.id.text_total).text.toString())
    }
}
