package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.TransferListener

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Started from BottomSheetTransfer's scan button once CAMERA is granted. Reads a member's QR code
 * (their phone number, as BottomSheetQRCode shows it) from the camera preview and opens the
 * transfer sheet for that number over this screen; a finished transfer closes this screen.
 */
@Suppress("DEPRECATION")
class BarcodeScanView : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback, TransferListener {

    private var camera: Camera? = null
    private var holder: SurfaceHolder? = null
    private var previewSize: Camera.Size? = null
    /**
     * Off from a read until the transfer sheet is closed without a follow-up sheet.
     */
    private var isScanning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preview is turned for portrait only.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.barcode_scan_view)
        findViewById<SurfaceView>(R.id.preview).holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            camera = Camera.open()
        } catch (e: RuntimeException) {
            Toast.makeText(this, "Kamera tidak dapat dibuka", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        holder?.let { startPreview(it) }
    }

    override fun onPause() {
        super.onPause()
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
    }

    private fun startPreview(holder: SurfaceHolder) {
        val camera = camera ?: return
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        camera.setDisplayOrientation(info.orientation)
        val parameters = camera.parameters
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            camera.parameters = parameters
        }
        previewSize = parameters.previewSize
        camera.setPreviewDisplay(holder)
        camera.setPreviewCallback(this)
        camera.startPreview()
    }

    /**
     * Preview frames are NV21, whose first width * height bytes are the luminance plane.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val size = previewSize
        if (!isScanning || data == null || size == null) return
        decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))
            ?.let { onScanned(it) }
    }

    private fun onScanned(text: String) {
        isScanning = false
        BottomSheetTransfer.newInstance("", text.trim(), true, this).show(supportFragmentManager, "BarcodeScanView")
    }

    /**
     * The transfer sheet also reports a dismiss when it hides itself for the PIN sheets; scanning
     * resumes only when no such sheet is open.
     */
    override fun onDismis() {
        isScanning = supportFragmentManager.fragments.none { it is DialogFragment && it !is BottomSheetTransfer }
    }

    companion object {
        private val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))

        /**
         * The QR code's text, or null when the image holds none.
         */
        private fun decode(source: LuminanceSource): String? {
            return try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
            } catch (e: ReaderException) {
                null
            }
        }
    }
}
