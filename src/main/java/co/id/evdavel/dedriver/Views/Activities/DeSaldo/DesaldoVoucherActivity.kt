/*
 * Shows a balance screen with a fixed "50.000" amount, a toolbar whose up arrow goes back, and a
 * voucher button. onCreate inflates the layout and only then calls setView, which wires the
 * toolbar, the balance text and the button. When the button is pressed with an empty code, a toast
 * asks for one. Otherwise a dialog repeats the entered code, and its OK button closes the whole
 * activity.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.R

class DesaldoVoucherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_voucher)

        // setView looks up views with findViewById, so it must run after setContentView has
        // inflated the layout.
        setView()
    }

    private fun setView() {
        setToolbar()
        // The balance is a hard-coded literal.
        findViewById<TextView>(R.id.txt_jumlah_saldo)?.text = "50.000"
        findViewById<AppCompatButton>(R.id.btn_pakai_voucher)?.setOnClickListener { pakaiVoucherOnClick() }
    }

    internal fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionbar = supportActionBar
        // The up arrow is shown and the title is hidden; a press on the arrow reaches
        // onSupportNavigateUp.
        actionbar?.setDisplayHomeAsUpEnabled(true)
        actionbar?.setDisplayShowHomeEnabled(true)
        actionbar?.setDisplayShowTitleEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true marks the up navigation as handled.
        return true
    }

    fun pakaiVoucherOnClick() {
        // Only an exactly empty field shows the toast, so a code made only of spaces still opens
        // the dialog.
        if (findViewById<EditText>(R.id.edit_text_masukkan_kode_voucher)?.text.toString().equals("", true)) {
            Toast.makeText(this, "Isikan terlebih dahulu no voucher anda", Toast.LENGTH_SHORT)
                .show()
        } else {
            val builder = AlertDialog.Builder(ContextThemeWrapper(this@DesaldoVoucherActivity, R.style.myDialog))
            val view =
                layoutInflater.inflate(R.layout.item_dialog_voucher, null)
            builder.setView(view)
            val alert = builder.create()
            // Taps outside leave the dialog open, so OK is the way out apart from the back key.
            alert.setCanceledOnTouchOutside(false)

            val txtVoucherKodePenukaran = view.findViewById<TextView>(R.id.text_penukaran_voucher)
            val btnOK = view.findViewById<Button>(R.id.btn_ok)
            // The label is the resource string, then a space, then the entered code, e.g.
            // "<resource text> ABC123".
            txtVoucherKodePenukaran.text =
                getString(R.string.text_penukaran_voucher) + " " + findViewById<EditText>(R.id.edit_text_masukkan_kode_voucher)?.text.toString()
            btnOK.setOnClickListener { finish() }
            alert.show()
        }
    }
}
