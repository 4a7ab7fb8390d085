/*
 * Drives DeFood and DeShop orders through their screens under Robolectric against the test server.
 * For DeFood, start() creates an order with two menu lines and a menu voucher, accepts it and
 * opens DeFoodMulaiPekerjaanView once its shopping list has bound both items. The DeFood tests
 * check totals, the status poll, buying with a confirmed price and a receipt photo, delivery and
 * cancelling. The DeShop test runs the same chain from a session type instead of a server order.
 * Each screen is built from the launch the previous screen recorded, read through started() and
 * checked by open(), and settle waits whenever a step depends on a reply.
 */
package co.id.evdavel.dedriver

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeFood.DeFoodMulaiPekerjaanView
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodDetailPesananActivity
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodKonfirmasiHargaActivity
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodUnggahFotoActivity
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.KonfirmasiHargaActivity
import co.id.evdavel.dedriver.Views.Activities.MulaiPekerjaanActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity
import co.id.evdavel.dedriver.Views.Activities.SelesaiPekerjaanActivity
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

/** DeFood and DeShop orders: accepted, bought, paid for with a receipt photo, delivered or cancelled. */
class DefoodJobsTest : AppTest() {
    @Before
    fun androidHost() = retrofitOnMainThread()

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * The default argument is evaluated at each call, so open(X::class.java) removes the next
     * recorded launch and fails unless that launch targets X.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = started()): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** A view of the food sheet (the hidden DeRide sheet holds the same ids). */
    private fun <T : View> sheet(screen: Activity, id: Int): T = screen.findViewById<View>(R.id.view_detail_defood).findViewById(id)

    /** Sate 2 x 20.000 + Es Teh 5.000, delivery 10.000, admin 2.000, a 5.000 menu voucher: ordered, accepted, started. */
    private fun start(driver: String = signIn("statusAktif" to true).getString("id")): Pair<Int, DeFoodMulaiPekerjaanView> {
        // The items add up to 2 × 20000 = 40000 for Sate Ayam plus 5000 for Es Teh, which has no
        // jumlah and counts once: 45000. The 10000 price is the delivery fee in the later totals.
        val reply = stub("/stub/order", "idDriver" to driver, "service" to "defood", "customerName" to "Dewi",
                "customerPhone" to "081300000009", "storeName" to "Sate Pak Kumis", "storePhone" to "0215550001",
                "price" to 10000, "discount" to 5000, "promoKode" to "HEMAT", "promoType" to "menu",
                "items" to """[{"name":"Sate Ayam","harga":20000,"jumlah":2},{"name":"Es Teh","harga":5000}]""")
        val id = reply.getJSONObject("data").getJSONObject("transaksi").getInt("id")
        DefoodWireframe.getInstance().toPesananMasukView(app, "$id")
        val incoming = open(DefoodPesananMasukActivity::class.java)
        settle(until = { text(incoming, R.id.txt_id_pesanan).contains("#$id") })
        incoming.findViewById<View>(R.id.btn_terima).performClick()
        settle(until = { incoming.isFinishing })
        val accepted = open(NotifikasiTerimaPesananActivity::class.java)
        // The accepted notice asks the driver to carry cash for the item sum alone, 45000, before
        // the voucher and fees.
        assertEquals("Pesanan ini membutuhkan uang tunai sebesar Rp 45.000. Pastikan anda mempunyai dana tersebut.",
                text(accepted, R.id.txt_deskripsi))
        accepted.findViewById<View>(R.id.btn_mulai_pekerjaan).performClick()
        val screen = open(DeFoodMulaiPekerjaanView::class.java)
        // Two bound rows in the shopping list mean the order reply has reached the screen.
        settle(until = { sheet<RecyclerView>(screen, R.id.list_belanja).adapter?.itemCount == 2 })
        return id to screen
    }

    /** Swipes the switch and answers the confirmation with Ya; returns its message. */
    private fun swipe(screen: Activity): String {
        screen.findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** Lets the 5-second status poll run once; the reply lands on a later idle. */
    private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

    /** A photo taken with the camera through the screen's image chooser. */
    private fun takePhoto(screen: Activity) {
        // The camera permission is granted up front so that the chooser's camera item goes
        // straight to the capture launch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.btn_foto).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        // Reads the capture launched for a result. It answers with a 40 × 30 bitmap under "data",
        // the thumbnail extra of an image-capture result.
        val camera = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun theFoodOrderScreenShowsRestaurantCustomerItemsAndTotals() {
        val (id, screen) = start()
        assertEquals("ID Pesanan $id", sheet<TextView>(screen, R.id.id_pesanan).text.toString())
        assertEquals("Sate Pak Kumis", sheet<TextView>(screen, R.id.txt_nama_restoran).text.toString())
        assertEquals("Jl. M.H. Thamrin, Jakarta Pusat", sheet<TextView>(screen, R.id.alamat_destination).text.toString())
        // The estimate is the item sum only: 40000 + 5000 = 45000.
        assertEquals("Rp 45.000", sheet<TextView>(screen, R.id.txt_estimasi_biaya).text.toString())
        // 45.000 - 5.000 voucher + 10.000 delivery + 2.000 admin
        assertEquals("Rp 52.000", sheet<TextView>(screen, R.id.txt_total_pesanan).text.toString())
        sheet<View>(screen, R.id.btn_call_restoran).performClick()
        assertEquals("tel:0215550001", started().dataString)
        // The message button targets the customer's phone, not the store's.
        sheet<View>(screen, R.id.btn_message_top).performClick()
        assertEquals("smsto:081300000009", started().dataString)

        // the running order's item list, as its detail screen shows it (no admin fee there)
        DefoodWireframe.getInstance().toDetailPesananView(app)
        // The wireframe call passes no id, so the detail screen shows the running order.
        val detail = open(DefoodDetailPesananActivity::class.java)
        settle(until = { detail.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == 2 })
        // The detail total leaves out the admin fee: 45000 − 5000 + 10000 = 50000.
        assertEquals("Rp 50.000", text(detail, R.id.txt_total_pesanan))
    }

    @Test
    fun theStatusPollFollowsTheServer() {
        // the receipt was taken in but its reply lost: the server's "pickup" turns the screen to the delivery leg
        val (id, screen) = start()
        // Changes the stored order directly. No app call is involved, so only the poll can notice
        // it.
        server.store.orders[id]!!.status = "pickup"
        // Each pass advances six seconds and checks again, because a poll's reply can land after
        // the idle that sent it.
        settle(until = { poll(); text(screen, R.id.text_switch_bekerja) == "Geser ketika pekerjaan selesai" })
        assertEquals("Geser ketika pekerjaan selesai", text(screen, R.id.text_switch_bekerja))

        // the customer cancels another order before pickup: the cancel notice opens
        val (other, _) = start(server.store.orders[id]!!.driverId)
        // The customer cancels the second order, which has not been picked up yet.
        stub("/stub/order/cancel", "id" to other)
        poll()
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        val cancelled = started()
        assertEquals(NotifikasiCancelPesananActivity::class.java.name, cancelled.component!!.className)
        // The cancel notice carries the service name in its title extra and the cancelled order's
        // id.
        assertEquals("defood", cancelled.getStringExtra("title"))
        assertEquals("$other", cancelled.getStringExtra("idTransaksi"))
    }

    @Test
    fun theFoodIsBoughtPaidWithAReceiptPhotoAndDelivered() {
        val (id, screen) = start()
        // The first swipe asks whether buying is finished. Answering yes leads to the price
        // confirmation screen.
        assertEquals("Apakah Anda sudah selesai membeli pesanan?", swipe(screen))
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        val price = open(DefoodKonfirmasiHargaActivity::class.java)
        assertEquals("Order Id #$id", text(price, R.id.txt_id_pesanan))
        val amount = price.findViewById<EditText>(R.id.edit_jumlah_tagihan)
        val next = price.findViewById<View>(R.id.btn_lanjutkan)
        // Blank input keeps the continue button disabled.
        amount.setText("   ")
        assertFalse(next.isEnabled)
        // the server refuses a zero price
        amount.setText("0")
        // "0" enables the button, but the price is refused with a toast.
        next.performClick()
        // The toast appears only after the reply, so the test waits for any toast before checking
        // its text.
        settle(until = { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Harga harus lebih dari 0", ShadowToast.getTextOfLatestToast())
        amount.setText("47500")
        // The field reformats its own text with dot thousands separators, so 47500 becomes
        // "47.500", while the server stores the number 47500.
        assertEquals("47.500", amount.text.toString())
        next.performClick()
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        // The server holds the confirmed price as a Long.
        assertEquals(47500L, server.store.orders[id]!!.konfirmasiHarga)

        val nota = open(DefoodUnggahFotoActivity::class.java)
        // Sending before a photo is taken only shows a toast.
        nota.findViewById<View>(R.id.btn_kirim).performClick()
        assertEquals("Ambil foto nota terlebih dahulu", ShadowToast.getTextOfLatestToast())
        takePhoto(nota)
        nota.findViewById<View>(R.id.btn_kirim).performClick()
        settle(until = { nota.isFinishing })
        val order = server.store.orders[id]!!
        // After the receipt photo is uploaded, the order moves to "pickup" and its nota file is
        // stored non-empty.
        assertEquals("pickup", order.status)
        assertTrue(server.store.files[order.notaFile]!!.size > 0)

        // the delivery leg, with the confirmed price
        val delivery = open(DeFoodMulaiPekerjaanView::class.java)
        // The confirmed price replaces the estimate: 47500 − 5000 voucher + 10000 delivery + 2000
        // admin = 54500.
        settle(until = { sheet<TextView>(delivery, R.id.txt_total_pesanan).text.toString() == "Rp 54.500" })
        assertEquals("Apakah anda telah mengantarkan pesanan ke tujuan?", swipe(delivery))
        settle(until = { delivery.isFinishing })
        val receipt = open(StrukPembayaranActivity::class.java)
        assertEquals("Rp 54.500", text(receipt, R.id.txt_total))
        receipt.findViewById<View>(R.id.btn_kembali_ke_halaman_utama).performClick()
        // Leaving the receipt ends the order: the status becomes complete, the home screen opens
        // and the saved DeFood order is cleared.
        settle(until = { receipt.isFinishing })
        assertEquals("complete", order.status)
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        assertNull(SessionData(app).getPesananMasuk())
    }

    @Test
    fun theFoodOrderIsCancelledWithAReason() {
        val (id, screen) = start()
        // The cancel button sits inside the food sheet. Confirming its dialog opens the reason
        // sheet tagged "cancel order".
        sheet<View>(screen, R.id.btn_cancel).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var reasons: BottomSheetCancelReasonSearch? = null
        // The sheet is looked up again on every pass until its dialog is showing, because it is
        // added later.
        settle(until = {
            reasons = screen.supportFragmentManager.findFragmentByTag("cancel order") as BottomSheetCancelReasonSearch?
            reasons?.dialog?.isShowing == true
        })
        val list = reasons!!.dialog!!.findViewById<RecyclerView>(R.id.list_reason)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // A measure and layout pass creates the row holders. The first row is then picked, and the
        // stored reason shows its text.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.root).performClick()
        reasons!!.dialog!!.findViewById<View>(R.id.btn_kirim).performClick()
        settle(until = { screen.isFinishing })

        val order = server.store.orders[id]!!
        assertEquals("cancel", order.status)
        assertEquals("Restoran tutup", order.cancelReason)
        // The success toast names the cancelled order by id.
        assertEquals("Pesanan ID-$id berhasil dibatalkan.", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        assertNull(SessionData(app).getPesananMasuk())
    }

    @Test
    fun aShopOrderGoesFromTheBillAndReceiptPhotoToTheEnd() {
        // No order is stubbed here. The flow runs from the signed-in driver and the "deshop"
        // session type.
        signIn("statusAktif" to true)
        SessionData(app).saveType("deshop") // as the push handler does for a "deshop" order push
        DeshopWireframe.getInstance().toPesananMasukView(app)
        // Each screen's accept or start button records the launch that the next open() reads.
        open(DeshopPesananMasukActivity::class.java).findViewById<View>(R.id.btn_terima).performClick()
        open(NotifikasiTerimaPesananActivity::class.java).findViewById<View>(R.id.btn_mulai_pekerjaan).performClick()
        val screen = open(MulaiPekerjaanActivity::class.java)
        assertEquals("DE-SHOP", text(screen, R.id.txt_title))

        // DE-SHOP has no cancel call: confirming leaves the screen usable
        shadowOf(screen).clickMenuItem(R.id.menu_batalkan_pesanan)
        // Confirming a cancel here makes no server call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val loading = ShadowDialog.getLatestDialog()
        // The latest dialog is a ProgressDialog that is no longer showing, so the screen is not
        // left behind a spinner.
        assertTrue(loading is android.app.ProgressDialog && !loading.isShowing)

        // The swipe's yes answer records the launch of the bill screen.
        swipe(screen)
        val bill = open(KonfirmasiHargaActivity::class.java)
        val next = bill.findViewById<View>(R.id.btn_lanjutkan)
        // Any positive amount enables the continue button.
        bill.findViewById<EditText>(R.id.edit_jumlah_tagihan).setText("120000")
        assertTrue(next.isEnabled)
        next.performClick()
        // DeShop reuses the DeFood photo screen for its receipt photo.
        val photo = open(DefoodUnggahFotoActivity::class.java)
        takePhoto(photo)
        photo.findViewById<View>(R.id.btn_kirim).performClick()
        // After the photo, DeShop goes to a separate finish screen with its own switch and a
        // DE-SHOP title.
        val done = open(SelesaiPekerjaanActivity::class.java)
        assertEquals("DE-SHOP", text(done, R.id.txt_title))
        // Switching on asks for confirmation. Answering yes and idling records the launch of the
        // receipt.
        done.findViewById<SwitchCompat>(R.id.switch_pekerjaan_selesai).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        open(StrukPembayaranActivity::class.java).findViewById<View>(R.id.btn_kembali_ke_halaman_utama).performClick()
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
    }
}
