package co.id.evdavel.dedriver.Supports.Utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Takes a photo with the camera or picks an image from the gallery. Every permission request and
 * result goes to the activity: a photo comes back under RESULT_CODE_CAMERA with its bitmap in the
 * "data" extra, a picked image under RESULT_CODE_GALLERY with its uri; a granted permission comes
 * back under its PERMISSION code, and the activity then calls the step again.
 */
class ImageChoser(private val context: Context, private val activity: Activity) {

    companion object {
        const val RESULT_CODE_CAMERA = 101
        const val RESULT_CODE_GALLERY = 102
        const val PERMISSION_CODE_CAMERA = 201
        const val PERMIISION_CODE_WRITE1 = 202
        const val PERMIISION_CODE_WRITE2 = 203
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * From Android 10 (scoped storage) the camera's thumbnail and a picked image's uri need no
     * storage permission, and later versions no longer grant it.
     */
    private fun storageGranted(permission: String) =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || granted(permission)

    /**
     * Asks whether to use the camera or the gallery.
     */
    fun ImageChoserDialog(title: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(arrayOf("Kamera", "Galeri")) { _, which ->
                if (which == 0) Camera() else Gallery()
            }
            .show()
    }

    /**
     * The camera after the storage permission (asked under PERMIISION_CODE_WRITE1).
     */
    fun permissionCamera() {
        if (storageGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Camera()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMIISION_CODE_WRITE1)
        }
    }

    fun Camera() {
        if (granted(Manifest.permission.CAMERA)) {
            activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), RESULT_CODE_CAMERA)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), PERMISSION_CODE_CAMERA)
        }
    }

    fun Gallery() {
        if (storageGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity.startActivityForResult(intent, RESULT_CODE_GALLERY)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMIISION_CODE_WRITE2)
        }
    }

    /**
     * The photo a camera or gallery result carries, written as a JPEG to the given file in the cache
     * dir; null when the result holds none.
     */
    fun photoFromResult(requestCode: Int, resultCode: Int, data: Intent?, fileName: String): Pair<Bitmap, File>? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val bitmap = when (requestCode) {
            RESULT_CODE_CAMERA -> data.extras?.get("data") as? Bitmap
            RESULT_CODE_GALLERY -> MediaStore.Images.Media.getBitmap(context.contentResolver, data.data)
            else -> null
        } ?: return null
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Pair(bitmap, file)
    }

    /** Calls the camera or gallery step again once its permission is granted. */
    fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_CODE_CAMERA || requestCode == PERMIISION_CODE_WRITE1) {
                Camera()
            } else if (requestCode == PERMIISION_CODE_WRITE2) {
                Gallery()
            }
        }
    }
}
