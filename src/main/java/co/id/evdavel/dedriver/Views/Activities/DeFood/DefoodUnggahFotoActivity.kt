/*
 * Lets the driver attach a receipt photo and send it on. onCreate reads TYPE once and wires the
 * two buttons. The chooser's result arrives in onActivityResult, which shows the bitmap and keeps
 * its file in imageFile; kirim stops with a toast until that file is set. For defood, kirim shows
 * the loading dialog and passes the order id, the file and the last location to the presenter,
 * whose success or failure callback dismisses the dialog. Any other TYPE moves on without a
 * request.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import co.id.evdavel.dedriver.Supports.Utils.Utils
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.UploadNota.UploadNotaInteractor
import co.id.evdavel.dedriver.Modules.DeFood.UploadNota.UploadNotaPresenter
import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaView
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_defood_unggah_foto.*

import java.io.File

/**
 * Photo of the purchase receipt (nota) after the price was confirmed. For "TYPE" defood it is
 * uploaded for the order in the session, which the server then moves to pickup, and the order
 * screen reopens on the delivery leg. DE-SHOP has no server side and goes on to its finish screen.
 */
class DefoodUnggahFotoActivity : AppCompatActivity(), UploadNotaView {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val imageChooser: ImageChoser by lazy { ImageChoser(this, this) }
    private val uploadNotaPresenter: UploadNotaPresenter by lazy {
        UploadNotaPresenter(UploadNotaInteractor(AppApiClient.MainClient()), this, this)
    }

    /**
     * Compared case-insensitively with "defood". A missing extra leaves it null, and the nullable
     * equals then gives false, so that case takes the DE-SHOP path.
     */
    private var TYPE: String? = null
    private var imageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defood_unggah_foto)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        TYPE = intent.getStringExtra("TYPE")
        if (TYPE.equals("defood", true)) {
            txt_id_pesanan?.text = "Order Id #${sessionData.getPesananMasuk()?.detail?.id}"
        } else {
            txt_id_pesanan?.gone()
        }
        btn_foto?.setOnClickListener { imageChooser.ImageChoserDialog("Unggah Dari") }
        btn_kirim?.setOnClickListener { kirim() }
    }

    override fun onDestroy() {
        loading.dismissDialog()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // photoFromResult gives a bitmap and file pair or null. On null the method returns early,
        // and any photo picked earlier stays as imageFile.
        val (bitmap, file) = imageChooser.photoFromResult(requestCode, resultCode, data, "foto_nota.jpeg") ?: return
        img_foto?.setImageBitmap(bitmap)
        imageFile = file
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the chooser can act on the answer to its own permission request.
        imageChooser.onPermissionResult(requestCode, grantResults)
    }

    private fun kirim() {
        val file = imageFile
        if (file == null) {
            Toast.makeText(this, "Ambil foto nota terlebih dahulu", Toast.LENGTH_SHORT).show()
            return
        }
        if (TYPE.equals("defood", true)) {
            loading.showDialog()
            val (lat, lon) = lastLocation()
            // lastLocation is destructured into lat and lon. The order id comes from the
            // PesananMasuk saved in the session when the order was loaded.
            uploadNotaPresenter.uploadNota(sessionData.getPesananMasuk()?.detail?.id.toString(), file, lat, lon)
        } else {
            DeshopWireframe.getInstance().toSelesaiPekerjaanView(this)
            finish()
        }
    }

    override fun uploadNotaSuccess(message: String) {
        loading.dismissDialog()
        // finish() keeps this screen off the back stack, so back from the order screen does not
        // return to the upload.
        DefoodWireframe.getInstance().toMulaiPekerjaanView(this, true)
        finish()
    }

    override fun uploadNotaFailure(message: String) {
        loading.dismissDialog()
        // The photo and imageFile are kept, so the driver can press send again without taking a
        // new picture.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun lastLocation() = Utils.lastLocation(this)
}
