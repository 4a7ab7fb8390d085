/*
 * Collects two photos, a personal photo and a KTP card photo, from the camera or gallery, saves
 * each as a JPEG in app-private storage and hands both files to the presenter's upload. Each card
 * click sets isFotoPribadi before the chooser opens, and onActivityResult reads that flag to pick
 * which file and check icon to update. After each result the send button is enabled when both
 * files are set and disabled otherwise. Presenter outcomes arrive by assignment to networkState,
 * whose observer routes them to handlers that switch to the UI thread.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas.IdentitasPresenter
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.properties.Delegates

class VerifikasiAkunActivity : AppCompatActivity(), IView, ViewNetworkState {

    /**
     * Built on first access, which is the send button's click, since request is the only caller.
     */
    private val presenter: IdentitasPresenter by lazy { IdentitasPresenter(this,this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val imageChoser: ImageChoser by lazy { ImageChoser(this,this) }
    /**
     * Stays null until an image is saved, or again after a failed save.
     */
    private var imageFilePribadi: File? = null
    private var imageFileKtp: File? = null
    /**
     * Chooses which slot the next result fills: true for the personal photo, false for the KTP
     * card. The card click handlers set it, and onActivityResult reads it.
     */
    private var isFotoPribadi: Boolean = true

    /**
     * The observer runs on whatever thread assigns the value, so each handler wraps its UI work in
     * runOnUiThread. Any state not listed in the when, including Create, does nothing. The initial
     * Create value does not fire the observer.
     */
    override var networkState by Delegates.observable<NetworkingState>(NetworkingState.Create()){
            property, oldValue, newValue ->

        when(newValue)
        {
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verifikasi_akun)

        setupView()
    }

    override fun showLoading(status: Boolean) {
        this.runOnUiThread {
            when(status)
            {
                true -> this.loading.showDialog()
                else -> this.loading.dismissDialog()
            }
        }
    }

    override fun requestSuccess(response: Any?) {
        this.runOnUiThread {
            // Only a Pair is handled. A first value of true closes the screen. False shows the
            // second value as a snackbar, so Pair(false, "gagal") shows "gagal". Any other
            // response, or a non-Boolean first value, is ignored.
            if (response is Pair<*,*>)
            {
                when(response.first)
                {
                    true -> this.finish()
                    false -> Utils.showSnackbarMessage(this.findViewById<LinearLayout>(R.id.root), response.second.toString())
                }
            }
        }
    }

    /**
     * Left empty, so ResponseUpdate states have no visible effect on this screen.
     */
    override fun requestUpdate(response: Any?) {

    }

    override fun requestFailure(response: String?) {
        this.runOnUiThread {
            Utils.showSnackbarMessage(this.findViewById<LinearLayout>(R.id.root), response)
        }
    }

    override fun setupView() {
        this.config()
        this.setToolbar()
        findViewById<CardView>(R.id.card_foto)?.let {
            it.setOnClickListener {
                isFotoPribadi = true
                showImageChooser()
            }
        }
        findViewById<CardView>(R.id.card_ktp)?.let {
            it.setOnClickListener {
                isFotoPribadi = false
                showImageChooser()
            }
        }
        findViewById<AppCompatButton>(R.id.btn_kirim)?.let {
            it.setOnClickListener {
                request(
                    imageFilePribadi,
                    imageFileKtp
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick returns here, leaving both files, both check icons and the
        // button unchanged.
        if (resultCode != Activity.RESULT_OK) return

        val bitmap: Bitmap
        if (requestCode == ImageChoser.RESULT_CODE_CAMERA)
        {
            // If the camera result has no Bitmap under the "data" extra, the handler returns with
            // nothing changed.
            bitmap = data?.extras?.get("data") as? Bitmap ?: return
            when(isFotoPribadi)
            {
                true -> {
                    // storeImage returns null on failure, so the slot becomes null and the button
                    // check below disables sending.
                    this.imageFilePribadi = this.storeImage(
                        bitmap,
                        "DelivDriverFileFotoPribadi"
                    )
                    findViewById<ImageView>(R.id.check_done_foto)?.let {
                        it.visible()
                    }
                }
                else -> {
                    this.imageFileKtp = this.storeImage(
                        bitmap,
                        "DelivDriverFileKtp"
                    )
                    findViewById<ImageView>(R.id.check_done_ktp)?.let {
                        it.visible()
                    }
                }
            }

           // For example, with only the personal photo saved and imageFileKtp still null, this
           // reaches disable().
           if (imageFileKtp != null && imageFilePribadi != null)
           {
               findViewById<AppCompatButton>(R.id.btn_kirim)?.let {
                   it.enable()
               }
           }else{
               findViewById<AppCompatButton>(R.id.btn_kirim)?.let {
                   it.disable()
               }
           }


        }else if (requestCode == ImageChoser.RESULT_CODE_GALLERY)
        {
            val imageUri = data?.data
            // Decodes the picked image through the content resolver using the returned URI.
            bitmap =
                MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)

            when (isFotoPribadi) {
                true -> {
                    this.imageFilePribadi =
                        this.storeImage(bitmap, "DelivDriverFileFotoPribadi")
                    findViewById<ImageView>(R.id.check_done_foto)?.let {
                        it.visible()
                    }
                }
                else -> {
                    this.imageFileKtp =
                        this.storeImage(bitmap, "DelivDriverFileKtp")
                    findViewById<ImageView>(R.id.check_done_ktp)?.let {
                        it.visible()
                    }
                }
            }

            if (imageFileKtp != null && imageFilePribadi != null) {
                findViewById<AppCompatButton>(R.id.btn_kirim)?.let {
                    it.enable()
                }
            } else {
                findViewById<AppCompatButton>(R.id.btn_kirim)?.let {
                    it.disable()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result array or a denied first permission stops here. Only the first entry is
        // checked, even when several permissions were requested.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return
        }else{
            // Each grant moves on to the next step of the chooser flow. A camera grant opens the
            // camera, the first write code goes on to the camera permission request, and the
            // second write code opens the gallery.
            if (requestCode == ImageChoser.PERMISSION_CODE_CAMERA){
                imageChoser.Camera()
            }else if (requestCode == ImageChoser.PERMIISION_CODE_WRITE1){
                imageChoser.permissionCamera()
            }else if(requestCode == ImageChoser.PERMIISION_CODE_WRITE2){
                imageChoser.Gallery()
            }
        }
    }

    private fun setToolbar()
    {
        setSupportActionBar(this.findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Lengkapi Identitas Anda"
        // The toolbar's up arrow behaves like the system back button.
        this.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun request(
        imageFilePribadi: File?,
        imageFileKtp: File?
    )
    {
        // Either argument may be null. This method passes them on unchanged and does no check of
        // its own.
        this.presenter.upload(
            imageFilePribadi,
            imageFileKtp
        )
    }

    private fun showImageChooser()
    {
        this.imageChoser.ImageChoserDialog("Unggah Dari")
    }

    private fun getOutputMediaFile(type: String): File? {
        val mediaStorageDir =
            File(this.filesDir, type)
        if (!mediaStorageDir.exists()) {
            // If the directory cannot be created, this returns null, which makes storeImage return
            // null too.
            if (!mediaStorageDir.mkdirs()) return null
        }
        // Each slot has its own subdirectory, named by type, holding one fixed file name. A new
        // pick therefore overwrites that slot's earlier image, and the two slots never collide.
        return File(mediaStorageDir.path + File.separator + "capture.jpeg")
    }

    private fun storeImage(
        image: Bitmap,
        type: String
    ): File? {
        val pictureFile = getOutputMediaFile(type)
        // When getOutputMediaFile gives null, the let block is skipped and the method returns
        // null.
        pictureFile?.let {file ->
            try {
                val fos = FileOutputStream(file)
                // Writes the bitmap as JPEG at quality 90 out of 100 into the file from
                // getOutputMediaFile.
                image.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
                fos.close()
            } catch (e: FileNotFoundException) {
                Debug.log("File not found: ", e.message)
                // Any exception while opening or writing is logged, and null is returned instead
                // of the file.
                return null
            } catch (e: IOException) {
                Debug.log("Error accessing file: ", e.message)
                return null
            }
            return file
        }
        return null
    }

    // Disables the file:// URI exposure check on API 24+ via reflection
    private fun config()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                // The method is static, so it is invoked with a null receiver. If the lookup or
                // the call throws, the stack trace is printed and setup goes on.
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
