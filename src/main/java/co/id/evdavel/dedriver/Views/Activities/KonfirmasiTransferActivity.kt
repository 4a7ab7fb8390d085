/*
 * Runs a transfer confirmation form where the user picks sender and receiver banks from a list,
 * picks a date, types an amount and adds photo proofs to a three-column grid. onCreate wires every
 * control to onClick, which routes to the bank list, the date picker or the success dialog. The
 * grid's view holders call back into onAddFoto and onDeletFoto. onAddFoto starts the image
 * chooser, and its camera and gallery results come back through onActivityResult and
 * onRequestPermissionsResult. Each picked image is inserted just before the trailing add-photo
 * cell.
 */
package co.id.evdavel.dedriver.Views.Activities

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
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Modules.OnChangeUploadFotoListener
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.CurrencyTextWatcher
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.ViewHolders.BuktiTransferViewHolder

import java.io.IOException

class KonfirmasiTransferActivity : AppCompatActivity(),
        View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        OnChangeUploadFotoListener {

    private lateinit var dialog: AlertDialog
    /**
     * Assigned in setListBuktiTranfer during onCreate; the photo callbacks and onActivityResult
     * use it, so it must exist before any of them runs.
     */
    private lateinit var adapter: Adapter<Bitmap, BuktiTransferViewHolder>
    /**
     * Built on first use, with this activity passed as both arguments.
     */
    private val imageChoser: ImageChoser by lazy { ImageChoser(this, this) }
    private val arrBank: Array<String> by lazy { resources.getStringArray(R.array.arr_bank) }
    private val arrBulan: Array<String> by lazy { resources.getStringArray(R.array.arr_bulan) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_konfirmasi_transfer)
        setToolbar()
        setListBuktiTranfer()
        // Stops the photo RecyclerView from taking part in nested scrolling.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.list), false)
        findViewById<LinearLayout>(R.id.btn_dropdown_bank)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_dropdown_bank_pengirim)?.setOnClickListener(this)
        findViewById<CardView>(R.id.btn_jam)?.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_kirim)?.setOnClickListener(this)
        // The currency watcher is given the same EditText it listens to.
        findViewById<EditText>(R.id.edit_nominal_transfer)?.addTextChangedListener(CurrencyTextWatcher(findViewById<EditText>(R.id.edit_nominal_transfer)))

        // The success dialog is built once here and only shown later from onClick; btn_oke closes
        // it and also finishes the activity.
        val builder1 = android.app.AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        val views1 = layoutInflater.inflate(R.layout.item_dialog_konfirmasi_transfer_berhasil, null)
        builder1.setView(views1)
        dialog = builder1.create()
        // The only way out of the dialog is through btn_oke, because touches outside it are
        // ignored.
        dialog.setCanceledOnTouchOutside(false)
        val btnYes = views1.findViewById<View>(R.id.btn_oke) as Button
        btnYes.setOnClickListener {
            dialog.dismiss()
            finish()
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // month is the picker's zero-based index and is used straight as the index into arrBulan;
        // for example, day 5 with month 2 shows "5 " followed by arrBulan[2] and the year.
        findViewById<TextView>(R.id.txt_tanggal)?.text = "$dayOfMonth ${arrBulan[month]} $year"
    }

    override fun onClick(v: View) {
        // A branch matches when the clicked id equals the id of the view found in the layout; a
        // view that isn't found gives null, and its branch then never matches.
        when (v.id) {
            findViewById<LinearLayout>(R.id.btn_dropdown_bank_pengirim)?.id -> { showListBank(findViewById<TextView>(R.id.txt_nama_bank_pengirim)) }
            findViewById<LinearLayout>(R.id.btn_dropdown_bank)?.id -> { showListBank(findViewById<TextView>(R.id.txt_nama_bank)) }
            findViewById<CardView>(R.id.btn_jam)?.id -> { openCalendar() }
            findViewById<AppCompatButton>(R.id.btn_kirim)?.id -> { dialog.show() }
        }
    }

    override fun onDeletFoto(position: Int) {
        adapter.removeData(position)
    }

    override fun onAddFoto() {
        imageChoser.ImageChoserDialog("Silahkan pilih")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode != RESULT_OK) return
        if(requestCode == ImageChoser.RESULT_CODE_CAMERA){
            // The bitmap is read from the "data" extra, and the method returns quietly when that
            // extra is missing or isn't a Bitmap.
            val imageBitmap = data?.extras?.get("data") as? Bitmap ?: return
            val resizedBitmap = Utils.getResizedBitmap(imageBitmap, 100,100)
            // Inserting at itemCount - 1 keeps the null add-photo cell last. With only that cell
            // present, itemCount is 1, so the photo goes to 0 and the cell moves to 1.
            adapter.insertData(adapter.itemCount - 1, resizedBitmap)
        }
        if(requestCode == ImageChoser.RESULT_CODE_GALLERY){
            val filepath = data!!.data
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, filepath)
                adapter.insertData(adapter.itemCount - 1, Utils.getResizedBitmap(bitmap, 100, 100))
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "Gambar tidak dapat dibuka", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted permission request delivers empty results
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked. After a grant, the chooser action that asked
            // for that permission is started again.
            if (requestCode == ImageChoser.PERMISSION_CODE_CAMERA) imageChoser.Camera()
            else if (requestCode == ImageChoser.PERMIISION_CODE_WRITE2) imageChoser.Gallery()
        }
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setListBuktiTranfer() {
        val null_val : Bitmap? = null
        val newData = ArrayList<Bitmap?>()
        // Placeholder item for the "add photo" cell
        newData.add(null_val)
        // The grid has three columns.
        val gridLayoutManager = GridLayoutManager(this, 3)
        // Each cell is bound with this activity as its upload listener, so its add and delete
        // actions reach onAddFoto and onDeletFoto.
        adapter = object : Adapter<Bitmap, BuktiTransferViewHolder>(
                R.layout.list_konfirmasi_transfer_foto_,
                BuktiTransferViewHolder::class.java,
                Bitmap::class.java,
                newData
        ){
            override fun bindView(viewHolder: BuktiTransferViewHolder, model: Bitmap?, position: Int) {
                viewHolder.onBind(this@KonfirmasiTransferActivity, model, this@KonfirmasiTransferActivity)
            }
        }
        findViewById<RecyclerView>(R.id.list)?.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter
    }

    private fun showListBank(textView: TextView) {
        val mBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(arrBank) { _, i ->
                    val item: String = arrBank[i]
                    textView.text = item
                }
        val mDialog = mBuilder.create()
        mDialog.show()
    }

    private fun openCalendar() {
        // This activity is passed as the date listener, so the chosen date arrives in onDateSet.
        Utils.showDatePickerDialog(this, this, null)
    }
}
