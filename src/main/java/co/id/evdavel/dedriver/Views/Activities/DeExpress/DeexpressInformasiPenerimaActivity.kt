/*
 * Collects proof of delivery for one DE-EXPRESS order. The driver enters the recipient's name and
 * takes or picks a photo through ImageChoser, and sending uploads both with the current position.
 * A successful upload triggers order completion with the same coordinates. Completion opens the
 * DESALDO or cash receipt, chosen from the session's order, then closes this screen. The loading
 * dialog stays up from send until either request fails or completion succeeds.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import co.id.evdavel.dedriver.Supports.Utils.Utils
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.DeExpress.Complete.CompleteOrderIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.Complete.CompleteOrderPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCompleteView
import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerimaView
import co.id.evdavel.dedriver.Modules.DeExpress.UploadFoto.UploadFotoIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.UploadFoto.UploadFotoPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_deexpress_informasi_penerima.*

import java.io.File

/**
 * Proof of delivery for a DE-EXPRESS order ("idTransaksi", empty = the order in the session): the
 * recipient's name and a photo are uploaded, then the order is completed and the receipt opens.
 */
class DeexpressInformasiPenerimaActivity : AppCompatActivity(), IUnggahFotoPenerimaView, IOrderCompleteView {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val imageChooser: ImageChoser by lazy { ImageChoser(this, this) }
    private val uploadFotoPresenter: UploadFotoPresenter by lazy {
        UploadFotoPresenter(UploadFotoIteractor(AppApiClient.DeExpressClient()), this)
    }
    private val completePresenter: CompleteOrderPresenter by lazy {
        CompleteOrderPresenter(CompleteOrderIteractor(AppApiClient.DeExpressClient()), this)
    }

    private var idTransaksi = ""
    private var imageFile: File? = null
    /**
     * Holds the position read at send, so the completion call reuses the upload's coordinates.
     */
    private var location = Pair("0.0", "0.0")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_informasi_penerima)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The intent's id wins unless it is missing or empty; otherwise the id of the order saved
        // in the session is used, else an empty id.
        idTransaksi = intent.getStringExtra("idTransaksi").takeUnless { it.isNullOrEmpty() }
            ?: sessionData.getPesananMasukDeexpress()?.transaksi?.id?.toString() ?: ""
        txt_id_pesanan?.text = "Order Id #$idTransaksi"
        btn_foto?.setOnClickListener { imageChooser.ImageChoserDialog("Unggah Dari") }
        btn_kirim?.setOnClickListener { kirim() }
    }

    override fun onDestroy() {
        // Dismisses the loading dialog so it is not left showing after the activity is gone.
        loading.dismissDialog()
        super.onDestroy()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // photoFromResult gives null for a cancelled result, another request code or no image, so
        // nothing changes; a new photo overwrites the same cache file and replaces the previous
        // one.
        val (bitmap, file) = imageChooser.photoFromResult(requestCode, resultCode, data, "foto_penerima.jpeg") ?: return
        img_foto?.setImageBitmap(bitmap)
        imageFile = file
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets ImageChoser rerun the camera or gallery step once its permission is granted.
        imageChooser.onPermissionResult(requestCode, grantResults)
    }

    private fun kirim() {
        val nama = edt_nama_penerima?.text.toString().trim()
        val file = imageFile
        // The name is checked before the photo, so only the first missing item is reported.
        if (nama.isEmpty()) {
            edt_nama_penerima?.error = "Nama penerima harus diisi"
            return
        }
        if (file == null) {
            Toast.makeText(this, "Ambil foto bukti penerimaan terlebih dahulu", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog stays up through both the upload and the completion request.
        loading.showDialog()
        location = lastLocation()
        uploadFotoPresenter.requestInput(idTransaksi, sessionData.getIdUser(), nama, file, location.first, location.second)
    }

    override fun uploadFotoSuccess() {
        // Completion only follows a successful upload, and it reuses the stored coordinates rather
        // than reading the position again.
        completePresenter.completeOrder(idTransaksi, location.first, location.second)
    }

    override fun uploadFotoFailed(message: String) {
        loading.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun requestCompleteSuccessDeExpress() {
        loading.dismissDialog()
        // The receipt depends on the payment of the order kept in the session, not on anything in
        // the completion response.
        if (sessionData.getPesananMasukDeexpress()?.transaksi?.payment == "desaldo") {
            DeexpressWireframe.getInstance().toStrukPembayaranDesaldoView(this)
        } else {
            DeexpressWireframe.getInstance().toStrukPembayaranTunaiView(this)
        }
        // Finishing removes this screen, so the receipt cannot go back to it.
        finish()
    }

    override fun requestCompleteFailedDeExpress(message: String) {
        loading.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun lastLocation() = Utils.lastLocation(this)
}
