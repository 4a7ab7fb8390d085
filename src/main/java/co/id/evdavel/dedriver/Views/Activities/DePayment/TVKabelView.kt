/*
 * Runs a cable TV bill payment screen where the pay button's label tells which step comes next.
 * With the "bayar" label, a click hides the bill details and waits 3000 ms before showing a bill
 * dialog. Confirming that dialog switches the label to "lanjut", so the next click opens a PIN
 * dialog instead. Confirming the PIN waits another 3000 ms, then shows a success dialog whose
 * button finishes the activity. Applying a voucher also waits 3000 ms, and its result depends only
 * on the status field, not on the entered code.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import kotlinx.android.synthetic.main.activity_tvkabel_view.*

@SuppressLint("SetTextI18n")
class TVKabelView : AppCompatActivity() {
    // Provider name picked in penyediaLayanan; stays empty until a choice is made and is only used
    // for the provider label.
    private var layanan = ""
    // Starts true and is only read here: true shows the voucher as accepted and locks the voucher
    // inputs on close, false shows it as inactive and reopens the code field.
    internal var status = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvkabel_view)
        setToolbar()
        setActionEditText()
        // The pay button starts disabled and is only enabled once the customer-number watcher sees
        // non-empty text.
        btn_bayar_tagihan_tv?.disable()
        progress_bar?.gone()
        btn_bayar_tagihan_tv?.setOnClickListener { klikBayar() }
        text_top_up?.setOnClickListener { topUp() }
        ln_penyedia_layanan?.setOnClickListener { penyediaLayanan() }
        text_penyedia_layanan?.setOnClickListener { penyediaLayanan() }
        btn_apply?.setOnClickListener { applyVoucher() }
        text_tutup?.setOnClickListener { tutupStatusVoucher() }
    }


    fun setToolbar() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.text_tvKabel)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun topUp() {
        DesaldoWireframe.toDesaldoTopupView(this)
    }

    fun setActionEditText() {
        // Clearing the number also resets the label to "bayar", so the next click restarts the
        // bill lookup rather than jumping to the PIN step; typing only enables the button and
        // keeps the current label.
        edit_text_no_pelanggan?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    ln_ploading?.visible()
                    btn_bayar_tagihan_tv?.disable()
                    btn_bayar_tagihan_tv?.text = getString(R.string.text_bayar)
                } else {
                    btn_bayar_tagihan_tv?.enable()
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        edit_text_kode_voucher?.addTextChangedListener(object : TextWatcher {
            // Apply is disabled before every edit and re-enabled in onTextChanged when text
            // remains, so in effect it is enabled exactly while the code is non-empty.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                btn_apply?.disable()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.isNotEmpty()) {
                    btn_apply?.enable()
                } else {
                    btn_apply?.isEnabled = false
                    // An emptied code also hides any earlier voucher result and discount row.
                    rl_harga_voucher_promo?.gone()
                    rl_status_voucher?.gone()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    fun penyediaLayanan() {
        // The index-to-name mapping must follow the order of R.array.penyedia_layanan; an index
        // above 9 leaves layanan at its previous value, and the label is rewritten with that value
        // anyway.
        val dialogPenyedia = AlertDialog.Builder(this)
                .setItems(R.array.penyedia_layanan) { _, which ->
                    when (which) {
                        0 -> layanan = "BIG TV"
                        1 -> layanan = "INDOVISION"
                        2 -> layanan = "MyRepublic TV"
                        3 -> layanan = "K VISION"
                        4 -> layanan = "NEX MEDIA"
                        5 -> layanan = "OKEVISION"
                        6 -> layanan = "Orange TV"
                        7 -> layanan = "SKYNINDO TV"
                        8 -> layanan = "TOPAS TV"
                        9 -> layanan = "TOP TV"
                    }
                    text_penyedia_layanan?.text = "$layanan"
                }
                .create()
        dialogPenyedia.show()

    }

    @SuppressLint("SetTextI18n")
    fun klikBayar() {
        // Comparison ignores case; a label matching neither string makes the click do nothing.
        if (btn_bayar_tagihan_tv?.text.toString().equals(getString(R.string.text_bayar), true)) {
            dialogBayar()
        } else if (btn_bayar_tagihan_tv?.text.toString().equals(getString(R.string.text_lanjut), true)) {
            dialogLanjut()
        }
    }

    private fun dialogLanjut() {
        val builder1 = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        @SuppressLint("InflateParams") val view1 = layoutInflater.inflate(R.layout.item_dialog_pin, null)
        builder1.setView(view1)
        val alertDialog = builder1.create()
        // Touching outside cannot close the dialog, so the user must choose OK or Batal.
        alertDialog.setCanceledOnTouchOutside(false)
        val btn_ok = view1.findViewById<View>(R.id.btn_ok) as Button
        val btn_batal = view1.findViewById<View>(R.id.btn_batal) as Button

        btn_ok.setOnClickListener {
            alertDialog.dismiss()
            // The progress bar stays visible for the 3000 ms wait until the success dialog
            // replaces it.
            progress_bar?.visible()
            Handler().postDelayed({
                // The delayed runnable can fire after the user has left the screen, and showing a
                // dialog for a finished activity can throw, so it returns early.
                if (isFinishing || isDestroyed) return@postDelayed
                progress_bar?.gone()
                val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
                @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.item_dialog_berhasil, null)
                builder.setView(view)
                val alertDialog = builder.create()
                alertDialog.setCanceledOnTouchOutside(false)

                val btn_okey = view.findViewById<View>(R.id.btn_okey) as Button

                btn_okey.setOnClickListener {
                    // Closing the success dialog ends the whole activity, not just the dialog.
                    finish()
                }
                alertDialog.show()
            }, 3000)

        }

        btn_batal.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()

    }

    private fun dialogBayar() {
        ln_detail_tagihan_tv?.gone()
        ln_ploading?.visible()
        // Disabled so the lookup cannot be started again during the 3000 ms wait.
        btn_bayar_tagihan_tv?.disable()

        Handler().postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            ln_ploading?.visible()
            ln_detail_tagihan_tv?.invisible()

            val builder1 = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
            @SuppressLint("InflateParams") val view1 = layoutInflater.inflate(R.layout.item_dialog_tagihan_tv, null)
            builder1.setView(view1)
            val alertDialog = builder1.create()
            alertDialog.setCanceledOnTouchOutside(false)
            val btn_bayar = view1.findViewById<View>(R.id.btn_bayar) as Button
            val btn_batal = view1.findViewById<View>(R.id.btn_batal) as Button

            // Confirming sets the label to "lanjut", which routes the next klikBayar to
            // dialogLanjut, and reveals the bill details scrolled to the bottom.
            btn_bayar.setOnClickListener {
                alertDialog.dismiss()
                btn_bayar_tagihan_tv?.enable()
                btn_bayar_tagihan_tv?.text = getString(R.string.text_lanjut)
                ln_detail_tagihan_tv?.visible()
                ln_ploading?.gone()
                btn_bayar_tagihan_tv?.enable()
                scroll?.fullScroll(ScrollView.FOCUS_DOWN)
            }

            // Cancelling keeps the "bayar" label but disables the button; it only comes back when
            // the customer-number field changes to non-empty text.
            btn_batal.setOnClickListener {
                alertDialog.dismiss()
                ln_detail_tagihan_tv?.gone()
                ln_ploading?.gone()
                btn_bayar_tagihan_tv?.disable()
                scroll?.fullScroll(ScrollView.FOCUS_UP)
            }

            alertDialog.show()
        }, 3000)

    }

    // Shows a small loader in place of the separator line, then after 3000 ms shows a green or red
    // status row chosen by status.
    fun applyVoucher() {
        pb_loading_voucher?.visible()
        view_separator?.gone()
        edit_text_kode_voucher?.text.toString()

        Handler().postDelayed({
            pb_loading_voucher?.gone()
            view_separator?.visible()
            rl_status_voucher?.visible()
            if (status) {
                rl_status_voucher?.setBackgroundColor(Color.parseColor("#4caf50"))
                text_status_voucher?.text = getString(R.string.text_voucher_promo_berhasil)
                rl_harga_voucher_promo?.visible()
            } else {
                rl_status_voucher?.setBackgroundColor(Color.parseColor("#f44336"))
                text_status_voucher?.text = getString(R.string.text_voucher_sudah_tidak_aktif)
                rl_harga_voucher_promo?.gone()
            }
        }, 3000)
    }

    fun tutupStatusVoucher() {
        // Hides the status row. With status true, the code field and apply button are then locked
        // so an accepted voucher cannot be changed; otherwise only the code field is re-enabled
        // for another try.
        if (rl_status_voucher?.visibility == View.VISIBLE) {
            rl_status_voucher?.gone()
        }
        if (status) {
            edit_text_kode_voucher?.disable()
            btn_apply?.disable()
        } else {
            edit_text_kode_voucher?.enable()
        }

    }
}
