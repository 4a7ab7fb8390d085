package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SessionData

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Opened from DeSaldo home's QR button: shows the driver's phone number as a QR code, which
 * another member's scanner (BarcodeScanView) turns into a transfer to this driver.
 */
class BottomSheetQRCode : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    @SuppressLint("RestrictedApi", "InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_qr_code, null)
        dialog.setContentView(contentView)

        val user = SessionData(requireContext()).getSessionObject()
        contentView.findViewById<TextView>(R.id.txt_nama)?.text = user.nama
        contentView.findViewById<TextView>(R.id.txt_no_hp)?.text = user.no_hp
        contentView.findViewById<ImageView>(R.id.img_qr_code)?.setImageBitmap(encode(user.no_hp, QR_SIZE))
    }

    companion object {
        private const val QR_SIZE = 512

        /**
         * A size × size black-on-white QR code of the text, with a one-module quiet zone.
         */
        fun encode(text: String, size: Int): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
            val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            return bitmap
        }
    }
}
