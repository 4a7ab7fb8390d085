/*
 * Drives the DeExpress courier flow under Robolectric against the test server. start() creates an
 * order with stub, opens the incoming screen through the wireframe, accepts it, and returns the
 * order id with MulaiPekerjaanActivity. Each later screen is built from the launch the previous
 * screen recorded, read with started() and checked by open(). Wherever a step depends on a reply,
 * settle waits for a visible condition first. The tests then read the server's order record and
 * SessionData to check the screen's contents, the status poll, pickup, delivery with the
 * recipient's name and photo, cancelling with a reason, and the detail screen.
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
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressDetailPesananActivity
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressInformasiPenerimaActivity
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressPesananMasukActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.MulaiPekerjaanActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity
import co.id.evdavel.dedriver.Views.Activities.cancelreason.BottomSheetCancelReasonSearch
import org.junit.Assert.assertEquals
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

/** DeExpress delivery: an order accepted on the incoming screen, picked up, delivered or cancelled. */
class DeexpressJobsTest : AppTest() {
    @Before
    fun androidHost() = retrofitOnMainThread()

    /**
     * Takes the next recorded launch and removes it from the application shadow, so each launch
     * can be read only once. Tests that only want to wait for a launch use peekNextStartedActivity
     * instead.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Fails at once if the flow launched a different screen than the test expects. It then builds
     * that activity with the real intent and its extras and takes it through setup's lifecycle
     * calls.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** A delivery ordered for a signed-in, active driver, accepted on the incoming screen and started: the job screen. */
    private fun start(vararg fields: Pair<String, Any>, driver: String = signIn("statusAktif" to true).getString("id")): Pair<Int, MulaiPekerjaanActivity> {
        // Creates the order on the server for the given driver. The extra fields are spread after
        // the defaults, so a test can add a sender number, price, discount, package information or
        // payment.
        val reply = stub("/stub/order", "idDriver" to driver, "service" to "deexpress", "customerName" to "Dewi",
                "recipientName" to "Rina", "recipientNumber" to "081300000009", *fields)
        // The order id is read from data.transaksi.id in the reply. It goes to the wireframe as a
        // string, and the wireframe records the launch of the incoming screen.
        val id = reply.getJSONObject("data").getJSONObject("transaksi").getInt("id")
        DeexpressWireframe.getInstance().toPesananMasukView(app, "$id")
        val incoming = open(DeexpressPesananMasukActivity::class.java, started())
        // The incoming screen fills in from a reply, so the test waits until it shows "#id" before
        // pressing accept.
        settle(until = { text(incoming, R.id.txt_id_pesanan).contains("#$id") })
        incoming.findViewById<View>(R.id.btn_terima).performClick()
        // Accepting closes the incoming screen. The test waits for that before reading the next
        // launch, the accepted notice.
        settle(until = { incoming.isFinishing })
        val accepted = open(NotifikasiTerimaPesananActivity::class.java, started())
        accepted.findViewById<View>(R.id.btn_mulai_pekerjaan).performClick()
        val screen = open(MulaiPekerjaanActivity::class.java, started())
        // On the pickup leg the job screen shows the customer, Dewi. Waiting for that name means
        // the order data has been bound.
        settle(until = { text(screen, R.id.txt_nama_pemesan) == "Dewi" })
        return id to screen
    }

    /** Swipes the switch and answers the confirmation; returns its message. */
    private fun swipe(screen: MulaiPekerjaanActivity, yes: Boolean = true): String {
        screen.findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(dialog).message.toString()
        // Clicks the positive or negative button as yes says. It then runs the main looper's
        // pending work so the answer's effects are in place when the caller checks.
        dialog.getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    private fun pickUp(id: Int, screen: MulaiPekerjaanActivity) {
        swipe(screen)
        // Waits for both signs of pickup: the server record says "pickup", and the screen has
        // swapped the customer's name (Dewi) for the recipient's (Rina).
        settle(until = { server.store.orders[id]!!.status == "pickup" && text(screen, R.id.txt_nama_pemesan) == "Rina" })
    }

    /** Lets the 5-second status poll run once. */
    private fun poll() {
        // Advancing the main looper by six seconds lets a tick due at five seconds fire, with a
        // second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun theDeliveryScreenShowsTheOrderAndItsContacts() {
        // With price 20000 and discount 5000, the screen shows 20000 − 5000 = 15000 as "Rp
        // 15.000", with a dot as the thousands separator.
        val (id, screen) = start("senderNumber" to "081300000005", "price" to 20000, "discount" to 5000)
        assertEquals("DE-EXPRESS", text(screen, R.id.txt_title))
        assertEquals("Order Id #$id", text(screen, R.id.txt_id_pesanan))
        assertEquals("Jl. Medan Merdeka, Jakarta Pusat", text(screen, R.id.txt_alamat_asal))
        assertEquals("Jl. M.H. Thamrin, Jakarta Pusat", text(screen, R.id.txt_alamat_tujuan))
        assertEquals("Rp 15.000", text(screen, R.id.txt_harga))
        // The contact buttons launch dial and message intents. Their data URIs carry the sender's
        // number for pickup and the recipient's number for delivery.
        screen.findViewById<View>(R.id.btn_phone_asal).performClick()
        assertEquals("tel:081300000005", started().dataString)
        screen.findViewById<View>(R.id.btn_chat_tujuan).performClick()
        assertEquals("smsto:081300000009", started().dataString)
    }

    @Test
    fun theStatusPollFollowsTheServer() {
        // the pickup reply was lost: the server's "pickup" turns the screen to the delivery leg
        val (id, screen) = start()
        // Moves the order to pickup on the server without the app's switch, so only the poll can
        // bring the change to the screen.
        stub("/api/deexpress/transaksi/driver/pickup", "idTransaksi" to id)
        poll()
        settle(until = { text(screen, R.id.text_switch_bekerja) == "Geser ketika pekerjaan selesai" })
        assertEquals("Rina", text(screen, R.id.txt_nama_pemesan))
        assertTrue(SessionData(app).isPickUpDeexpress())

        // the customer cancels before pickup: the cancel notice opens
        val (other, _) = start(driver = server.store.orders[id]!!.driverId)
        stub("/stub/order/cancel", "id" to other)
        poll()
        // Peeks without removing the launch, so started() on the next line still gets it.
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        val cancelled = started()
        assertEquals(NotifikasiCancelPesananActivity::class.java.name, cancelled.component!!.className)
        assertEquals("$other", cancelled.getStringExtra("idTransaksi"))
        assertEquals("Deexpress", cancelled.getStringExtra("title"))
    }

    @Test
    fun thePackageIsPickedUpBySwiping() {
        val (id, screen) = start()
        // Declining with the negative button returns the pickup question.
        assertEquals("Apakah anda sudah mengambil pesanan pelanggan anda?", swipe(screen, yes = false))
        // A declined swipe leaves the switch off and the server status at "accept".
        assertTrue(!screen.findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).isChecked)
        assertEquals("accept", server.store.orders[id]!!.status)

        pickUp(id, screen)
        assertEquals("Geser ketika pekerjaan selesai", text(screen, R.id.text_switch_bekerja))
        assertTrue(SessionData(app).isPickUpDeexpress())
        // once picked up the order can no longer be cancelled
        shadowOf(screen).clickMenuItem(R.id.menu_batalkan_pesanan)
        // Once picked up, the cancel menu item only raises a refusal dialog, and the server status
        // stays "pickup".
        assertEquals("Mohon maaf anda tidak bisa membatalkan pesanan. Mohon selesaikan pesanan ini.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("pickup", server.store.orders[id]!!.status)
    }

    @Test
    fun thePackageIsDeliveredWithTheRecipientsNameAndPhoto() {
        val (id, screen) = start("price" to 20000, "discount" to 5000)
        pickUp(id, screen)
        assertEquals("Apakah anda telah mengantarkan pesanan ke tujuan?", swipe(screen))
        // The delivery swipe closes the job screen and launches the recipient-information screen
        // for the same order.
        settle(until = { screen.isFinishing })
        val proof = open(DeexpressInformasiPenerimaActivity::class.java, started())
        assertEquals("Order Id #$id", text(proof, R.id.txt_id_pesanan))

        // the name and the photo are both needed
        val send = proof.findViewById<View>(R.id.btn_kirim)
        val name = proof.findViewById<EditText>(R.id.edt_nama_penerima)
        // With the name empty, send only sets an error on the name field.
        send.performClick()
        assertEquals("Nama penerima harus diisi", name.error.toString())
        name.setText("Rina Wati")
        // With a name but no photo, send shows a toast instead.
        send.performClick()
        assertEquals("Ambil foto bukti penerimaan terlebih dahulu", ShadowToast.getTextOfLatestToast())
        // So far nothing has reached the server: the record has no recipient.
        assertNull(server.store.orders[id]!!.recipient)

        // the camera, through the screen's image chooser
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        proof.findViewById<View>(R.id.btn_foto).performClick()
        val chooser = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Item 0 of the chooser is the camera, as the next assertion on ACTION_IMAGE_CAPTURE
        // confirms.
        chooser.listView.performItemClick(null, 0, 0)
        val camera = shadowOf(proof).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Returns a 40 × 30 bitmap under "data", the thumbnail extra of an image-capture result,
        // as if a photo had been taken.
        shadowOf(proof).receiveResult(camera.intent, Activity.RESULT_OK,
                Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        send.performClick()
        // The proof screen finishes once its upload is handled, and only then does the test read
        // the server record.
        settle(until = { proof.isFinishing })

        val order = server.store.orders[id]!!
        assertEquals("complete", order.status)
        assertEquals("Rina Wati", order.recipient)
        // The order names the stored proof file, and that file is not empty.
        assertTrue(server.store.files[order.proofFile]!!.size > 0)
        val receipt = open(StrukPembayaranActivity::class.java, started())
        // The receipt repeats the discounted total: 20000 − 5000 = 15000.
        assertEquals("Rp 15.000", text(receipt, R.id.txt_total))
        receipt.findViewById<View>(R.id.btn_kembali_ke_halaman_utama).performClick()
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        // Going home clears the saved DeExpress order from SessionData.
        assertNull(SessionData(app).getPesananMasukDeexpress())
    }

    @Test
    fun theDeliveryIsCancelledWithAReason() {
        val (id, screen) = start()
        // Choosing cancel from the menu and confirming opens the reason sheet, a fragment tagged
        // "cancel order".
        shadowOf(screen).clickMenuItem(R.id.menu_batalkan_pesanan)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var sheet: BottomSheetCancelReasonSearch? = null
        // The fragment is looked up again on every pass because it is added and shown later. The
        // wait ends only when its dialog is showing.
        settle(until = {
            sheet = screen.supportFragmentManager.findFragmentByTag("cancel order") as BottomSheetCancelReasonSearch?
            sheet?.dialog?.isShowing == true
        })
        val list = sheet!!.dialog!!.findViewById<RecyclerView>(R.id.list_reason)
        // Measuring and laying out the list gives it a size so that it binds rows. Without this,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Pengirim tidak bisa dihubungi", first.findViewById<TextView>(R.id.text).text.toString())
        // A reason is chosen through the row's root view, and send then posts the chosen reason.
        first.findViewById<View>(R.id.root).performClick()
        sheet!!.dialog!!.findViewById<View>(R.id.btn_kirim).performClick()
        settle(until = { screen.isFinishing })

        val order = server.store.orders[id]!!
        assertEquals("cancel", order.status)
        assertEquals("Pengirim tidak bisa dihubungi", order.cancelReason)
        // The record marks the driver as the one who cancelled.
        assertEquals("driver", order.cancelledBy)
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        assertNull(SessionData(app).getPesananMasukDeexpress())
    }

    @Test
    fun theOrderDetailShowsSenderRecipientAndTotal() {
        // The payment field sets how the order is paid; the sender name and package information
        // feed the detail screen.
        val (_, screen) = start("senderName" to "Dewi", "packageInfo" to "Dokumen", "price" to 20000, "discount" to 5000,
                "payment" to "desaldo")
        screen.findViewById<View>(R.id.btn_detail).performClick()
        val detail = open(DeexpressDetailPesananActivity::class.java, started())
        assertEquals("Dewi", text(detail, R.id.txt_nama_pengirim))
        assertEquals("Rina", text(detail, R.id.txt_nama_penerima))
        assertEquals("Dokumen", text(detail, R.id.text_info_paket))
        // The detail screen lists the discount as a negative line and the total after it, 20000 −
        // 5000 = 15000.
        assertEquals("- Rp 5.000", text(detail, R.id.text_harga_promo))
        assertEquals("Rp 15.000", text(detail, R.id.text_total))
        detail.findViewById<View>(R.id.btn_call_penerima).performClick()
        assertEquals("tel:081300000009", started().dataString)
    }
}
