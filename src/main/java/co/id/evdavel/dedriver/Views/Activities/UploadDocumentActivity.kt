/*
 * Shows a screen for uploading one driver document, whose kind comes from the "TIPE" intent extra.
 * The user adds photos to a three-column grid, picks a date and confirms. onCreate sets up the
 * toolbar, the texts, the grid and the confirmation dialog, and the dialog must exist before the
 * send button is tapped. Photos are requested through onAddFoto and arrive in onActivityResult,
 * where each is shrunk and inserted before the last grid slot. Pressing send only shows the
 * dialog, and its button closes the screen.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import co.id.evdavel.dedriver.Modules.OnChangeUploadFotoListener
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.ViewHolders.BuktiTransferViewHolder

import java.io.IOException

import kotlinx.android.synthetic.main.activity_upload_document.*

class UploadDocumentActivity : AppCompatActivity(), OnChangeUploadFotoListener, DatePickerDialog.OnDateSetListener, View.OnClickListener {

    // Backs the photo grid. Its last item is always the null entry added in setListFoto, so new
    // photos go in at itemCount - 1.
    private lateinit var adapter: Adapter<Bitmap, BuktiTransferViewHolder>
    private val imageChoser: ImageChoser by lazy { ImageChoser(this, this) }
    private lateinit var dialog: AlertDialog
    // Indexed by the zero-based month from the date picker, so it needs twelve entries in calendar
    // order.
    private val arrBulan by lazy { this.resources.getStringArray(R.array.arr_bulan) }
    // Becomes null if the extra has no "TIPE" key, and setView then throws on TIPE!!.
    private var TIPE: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_upload_document)
        setToolbar()
        setView()
        setListFoto()
        setDialog()

        ViewCompat.setNestedScrollingEnabled(list, false)
    }

    @SuppressLint("InflateParams")
    internal fun setDialog() {
        var builder: AlertDialog.Builder
        builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        val v = layoutInflater.inflate(R.layout.item_dialog_konfirmasi_transfer_berhasil, null)
        (v.findViewById(R.id.txt_title) as TextView).text = "Upload Dokumen Berhasil"
        (v.findViewById(R.id.txt_keterangan) as TextView).text = "Terima kasih telah mengirimkan dokumen Anda. Kami akan segera memverifikasi data Anda"
        builder.setView(v)

        dialog = builder.create()
        // Outside taps cannot close the dialog, so the screen is left only through its button.
        dialog.setCanceledOnTouchOutside(false)

        val btnSelesai = v.findViewById(R.id.btn_oke) as Button

        btnSelesai.setOnClickListener {
            dialog.dismiss()
            // Closes the whole screen after the confirmation, not just the dialog.
            finish()
        }
    }

    internal fun setView() {
        // Throws if the activity was started without extras. Matching ignores case, and any other
        // value leaves the layout's default document name.
        TIPE = intent.extras!!.getString("TIPE")
        if (TIPE.equals("ktp", true)) {
            txt_nama_dokumen?.text = "Kartu Tanda Penduduk"
        } else if (TIPE.equals("sim", true)) {
            txt_nama_dokumen?.text = "Surat Izin Mengemudi"
        } else if (TIPE.equals("stnk", true)) {
            txt_nama_dokumen?.text = "Surat Tanda Nomor Kendaraan"
        } else if (TIPE.equals("skck", true)) {
            txt_nama_dokumen?.text = "Surat Keterangan Catatan Kepolisian"
        }

        txt_title?.text = TIPE
        // Swaps the literal "KTP" in the layout text for TIPE exactly as passed, so "sim" shows
        // lowercase.
        txt_keterangan_dokumen?.text = txt_keterangan_dokumen?.text.toString().replace("KTP", TIPE!!)
        txt_nomor_dokumen?.text = txt_nomor_dokumen?.text.toString().replace("KTP", TIPE!!)
        edit_nomor_dokumen?.hint = "Tuliskan Nomor " + TIPE + " Anda"
        txt_unggah_foto_dokumen?.text = txt_unggah_foto_dokumen?.text.toString().replace("KTP", TIPE!!)

        btn_kirim?.setOnClickListener(this)
        btn_tanggal?.setOnClickListener(this)
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    internal fun setListFoto() {
        val data: ArrayList<Bitmap?> = java.util.ArrayList()
        // The list starts with a single null entry, and photos are inserted ahead of it.
        data.add(null)

        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 3)

        adapter = object : Adapter<Bitmap, BuktiTransferViewHolder>(R.layout.list_konfirmasi_transfer_foto_, BuktiTransferViewHolder::class.java, Bitmap::class.java, data) {
            override fun bindView(holder: BuktiTransferViewHolder, model: Bitmap?, position: Int) {
                holder.onBind(this@UploadDocumentActivity, model, this@UploadDocumentActivity)
            }
        }

        list?.layoutManager = layoutManager
        list?.adapter = adapter
    }

    override fun onDeletFoto(position: Int) {
        // The position comes from the holder, so it must index the adapter's current list.
        adapter.removeData(position)
    }

    override fun onAddFoto() {
        imageChoser.ImageChoserDialog("Silahkan pilih")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == ImageChoser.RESULT_CODE_CAMERA) {
            // The camera result carries only the small bitmap in the "data" extra. If it is
            // missing or not a Bitmap, the result is ignored.
            var bitmap = data?.extras?.get("data") as? Bitmap ?: return
            bitmap = Utils.getResizedBitmap(bitmap, 100, 100)
            // Inserts before the null entry. With only that entry present itemCount is 1, so the
            // first photo lands at 0 and the null entry moves to 1.
            adapter.insertData(adapter.itemCount - 1, bitmap)
        }

        if (requestCode == ImageChoser.RESULT_CODE_GALLERY) {
            // Throws if the gallery returns no intent. The null check applies only to the camera
            // branch.
            val uri = data!!.data
            try {
                var bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
                bitmap = Utils.getResizedBitmap(bitmap, 100, 100)
                adapter.insertData(adapter.itemCount - 1, bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "Gagal memuat foto", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, and nothing happens on denial.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return

        if (requestCode == ImageChoser.PERMISSION_CODE_CAMERA) {
            imageChoser.Camera()
        } else if (requestCode == ImageChoser.PERMIISION_CODE_WRITE2) {
            imageChoser.Gallery()
        }

    }

    private fun openCalendar() {
        Utils.showDatePickerDialog(this, this, null)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // dayOfMonth 5 with month 0 shows "5", then arrBulan[0], then the year.
        val bulan = arrBulan[month]
        txt_tanggal?.text = "$dayOfMonth $bulan $year"
    }

    override fun onClick(v: View) {
        when (v.id) {
            // If either button is absent its id is null, so that branch never matches.
            btn_tanggal?.id -> openCalendar()
            btn_kirim?.id -> dialog.show()
        }
    }
}
