/*
 * Shows an edit form filled from the session user and lets the user pick a new profile photo from
 * the camera or the gallery. It then sends the edited fields and an image file to the presenter.
 * Every bitmap that is picked or downloaded is written as a JPEG to one fixed file, and imageFile
 * points at it, so the most recent write wins. The presenter reports back by assigning
 * networkState, whose observer routes each state to showLoading, requestSuccess, requestFailure or
 * requestUpdate. On an "editProfile" success, the typed email is saved to the session and the
 * screen closes.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import co.id.evdavel.dedriver.Entities.Model.UserModel
import co.id.evdavel.dedriver.Modules.editprofile.EditProfilePresenter
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.properties.Delegates

class ProfileEditActivity : AppCompatActivity(), IView, ViewNetworkState {

    /**
     * Stays null until a bitmap is stored, and goes back to null when a write fails. It is passed
     * as-is to editProfile, so saving with no stored image sends null.
     */
    private var imageFile: File? = null

    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val presenter: EditProfilePresenter by lazy { EditProfilePresenter(this,this) }
    private val imageChooser: ImageChoser by lazy { ImageChoser(this,this) }
    /**
     * Read from the session once, on first use in initView; later session changes are not
     * reflected here.
     */
    private val userModel: UserModel by lazy { SessionData(baseContext).getSessionObject() }

    /**
     * The observer runs only when a value is assigned. The initial Create state matches no branch,
     * so it does nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()){ _,_,state ->
        when (state) {
            is NetworkingState.ShowLoading     -> showLoading(state.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> requestFailure(state.respon)
            is NetworkingState.ResponseUpdate  -> requestUpdate(state.respon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick returns early and keeps the previous picture and imageFile.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data != null) {
            if (requestCode == ImageChoser.RESULT_CODE_CAMERA) {
                // The camera result carries its bitmap in the extras under "data". If that value
                // is missing or is not a Bitmap, nothing changes.
                val bitmap = data.extras?.get("data") as? Bitmap ?: return
                findViewById<ImageView>(R.id.image_profile)?.setImageBitmap(bitmap)
                imageFile    = storeImage(bitmap)
            }
            if (requestCode == ImageChoser.RESULT_CODE_GALLERY) {
                // A gallery result supplies a content URI in data.data, which MediaStore decodes
                // into a bitmap before it is shown and stored.
                val mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, data.data)
                findViewById<ImageView>(R.id.image_profile)?.setImageBitmap(mBitmap)
                imageFile    = storeImage(mBitmap)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked. When it is granted, the picker action matching
        // the request code is started again; a denial does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if (requestCode == ImageChoser.PERMISSION_CODE_CAMERA){
                imageChooser.Camera()
            }else if (requestCode == ImageChoser.PERMIISION_CODE_WRITE2){
                imageChooser.Gallery()
            }
        }
    }

    override fun showLoading(status: Boolean) {
        // Presenter callbacks are moved onto the UI thread before the dialog is shown or
        // dismissed.
        runOnUiThread {
            if (status) {
                loading.showDialog()
            } else {
                loading.dismissDialog()
            }
        }
    }

    override fun requestSuccess(response: Any) {
        runOnUiThread {
            // A success counts only when it is a Pair tagged "editProfile" in first. Any other
            // shape or tag is ignored and the screen stays open.
            if (response is Pair<*,*>) {
                if (response.first == "editProfile") {
                    // The email saved is whatever the field holds when the response arrives.
                    SessionData(this).saveEmail(findViewById<EditText>(R.id.edt_email)?.text.toString())
                    finish()
                }
            }
        }
    }

    override fun requestFailure(response: String) {
        runOnUiThread {
            Debug.log("failed edit Data", response)
            Toast.makeText(baseContext, response, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestUpdate(response: Any) {

    }

    override fun setupView() {

    }

    private fun initView() {
        config()
        initToolbar()
        findViewById<EditText>(R.id.edt_name)?.setText(userModel.nama)
        findViewById<EditText>(R.id.edt_email)?.setText(userModel.email)
        findViewById<EditText>(R.id.edt_phone)?.setText(userModel.no_hp)
        findViewById<EditText>(R.id.edt_nopol)?.setText(userModel.nopol)

        // The current profile image from userModel.img is also stored to the temp file, so saving
        // without picking a new photo still sends the existing image. Whichever bitmap is stored
        // last, this download or a picked photo, decides imageFile.
        Glide.with(this).asBitmap().load(userModel.img).into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.image_profile)){
            override fun setResource(resource: Bitmap?) {
                // A null resource sets imageFile to null.
                imageFile = resource?.let { storeImage(it) }
                findViewById<ImageView>(R.id.image_profile).setImageBitmap(resource)
            }
        })

        // Choices made in this dialog come back through onRequestPermissionsResult and
        // onActivityResult.
        findViewById<RelativeLayout>(R.id.parent_choose_image)?.setOnClickListener { imageChooser.ImageChoserDialog("Unggah Dari") }
        findViewById<AppCompatButton>(R.id.btn_save)?.setOnClickListener { requestEdit() }
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Edit Profil"
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackPressed() }
    }

    private fun requestEdit() {
        // If a view is absent, ?.text is null and toString() yields the text "null".
        val name  = findViewById<EditText>(R.id.edt_name)?.text.toString()
        val email = findViewById<EditText>(R.id.edt_email)?.text.toString()
        val phone = findViewById<EditText>(R.id.edt_phone)?.text.toString()
        val nopol = findViewById<EditText>(R.id.edt_nopol)?.text.toString()

        presenter.editProfile(name, email, phone, nopol, imageFile)
    }

    private fun getOutputMediaFile(): File? {
        // Builds the fixed folder DCIM/dedriver/temp in public external storage. It returns null
        // if the folder cannot be created.
        val Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/dedriver/temp"
        val mediaStorageDir = File(Path)
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        // The file name never changes, so each store overwrites the previous image.
        return File(mediaStorageDir.path + File.separator + "capture_profile.jpeg")
    }

    private fun storeImage(image: Bitmap): File? {
        val pictureFile = getOutputMediaFile()
        if (pictureFile == null) {
            return null
        }

        // Write errors are logged and null is returned; the path is returned only after a successful write.
        try {
            val fos = FileOutputStream(pictureFile)
            // Encodes the bitmap as a JPEG at quality 90 straight into the stream.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            Debug.log("TAGCreate", "File not found: " + e.message)
            return null
        } catch (e: IOException) {
            Debug.log("TAGCreate", "Error accessing file: " + e.message)
            return null
        }

        return pictureFile
    }

    // Lets file:// URIs be handed to other apps without a StrictMode crash
    private fun config() {
        // Runs only on API 24 and above. Any reflection failure is printed and ignored, so the
        // screen still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
