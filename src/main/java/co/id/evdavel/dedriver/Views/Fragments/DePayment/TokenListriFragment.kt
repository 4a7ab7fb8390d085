/*
 * Runs a prepaid electricity token purchase screen in which every server step is replaced by a
 * fixed 3000 ms delay. Typing a meter number and picking an amount from a dialog list fills the
 * bill texts and enables the buy button. Buying opens a PIN dialog, then shows a progress bar,
 * then a success dialog whose token text copies to the clipboard. A separate voucher field enables
 * its apply button while non-empty, and applying it shows an accepted or inactive status. The
 * outcome of applying and closing the voucher status is chosen by the shared status flag, while
 * nominal carries the chosen amount label between the dialog callback and the detail views.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import co.id.evdavel.dedriver.R

class TokenListriFragment : Fragment() {

    /**
     * Label of the last chosen amount, empty until the list dialog is answered, and reused as the
     * bill and payment text.
     */
    private var nominal:String = ""
    /**
     * Chooses the voucher outcome: true takes the accepted branch in applyVoucher and locks the
     * field in tutupStatusVoucher. It is set only here, so it stays true.
     */
    private var status:Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_token_listri_, container, false)
    }

    /**
     * view is non-null here because onCreateView returned the inflated layout. The loading bar
     * starts hidden until a purchase is confirmed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val progressBar = view!!.findViewById<ProgressBar>(R.id.progress_bar)
        progressBar?.visibility = View.GONE

        setActionEditText()
    }

    /**
     * The watcher keeps btn_apply enabled only while the voucher field has text. Clearing the
     * field also removes any shown voucher result.
     */
    fun setActionEditText(){
        val editText = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)
        editText?.addTextChangedListener(object : TextWatcher {
            // Disables the button before every edit, so the state after the edit is decided only
            // by onTextChanged.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                val btn = view!!.findViewById<Button>(R.id.btn_apply)
                btn?.run { isEnabled = false }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()){
                    val btn = view!!.findViewById<Button>(R.id.btn_apply)
                    btn?.run { isEnabled = true }
                } else {
                    val btn = view!!.findViewById<Button>(R.id.btn_apply)
                    btn?.run { isEnabled = false }

                    val rl = view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                    rl?.run { visibility = View.GONE }

                    val status = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
                    status?.run { visibility = View.GONE }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Resets the purchase state before asking for an amount: details hidden, scroll at top, buy
     * disabled. If the dialog is dismissed without a choice, the screen stays in that reset state.
     */
    fun nominal(){
        val linearDetailTokenListrik = view!!.findViewById<LinearLayout>(R.id.ln_detail_token_listrik)
        linearDetailTokenListrik?.run { visibility = View.INVISIBLE }

        val scroll = view!!.findViewById<ScrollView>(R.id.scroll)
        scroll?.fullScroll(View.FOCUS_UP)

        val btn = view!!.findViewById<Button>(R.id.btn_beli_token)
        btn?.run { isEnabled = false }

        val builder = AlertDialog.Builder(context)
        // The list comes from the nominal_token_listrik array, and which is its 0-based index. For
        // example, index 2 stores "Rp. 100.000". An index outside 0..5 keeps the previous label.
        builder.setItems(R.array.nominal_token_listrik) { _, which ->
            when (which) {

                0 -> {
                    nominal = "Rp. 20.000"
                }

                1 -> {
                    nominal = "Rp. 50.000"
                }

                2 -> {
                    nominal = "Rp. 100.000"
                }

                3 -> {
                    nominal = "Rp. 200.000"
                }

                4 -> {
                    nominal = "Rp. 500.000"
                }

                5 -> {
                    nominal = "Rp. 1.000.000"
                }
            }

            val txtNominal = view!!.findViewById<TextView>(R.id.text_nominal)
            txtNominal?.text = nominal

            val noMeter = view!!.findViewById<EditText>(R.id.edit_text_no_meter)
            val length = noMeter?.text.toString().length

            // Even without a meter number the chosen amount is written to text_nominal. The
            // details and buy button are only turned back on once the meter field has text, so
            // picking Rp. 50.000 with an empty meter field shows the toast and leaves buy
            // disabled.
            if (length != 0) {

                val btn = view!!.findViewById<Button>(R.id.btn_beli_token)
                btn?.run { isEnabled = true }

                val linearDetailTokenListrik = view!!.findViewById<LinearLayout>(R.id.ln_detail_token_listrik)
                linearDetailTokenListrik?.run { visibility = View.VISIBLE }

                val txtNominalTagihan = view!!.findViewById<TextView>(R.id.text_nominal_tagihan)
                txtNominalTagihan?.text = nominal

                val txtHargaPembayaran = view!!.findViewById<TextView>(R.id.text_harga_pembayaran)
                txtHargaPembayaran?.text = nominal

                val scroll = view!!.findViewById<ScrollView>(R.id.scroll)
                scroll?.fullScroll(View.FOCUS_DOWN)

            } else {
                Toast.makeText(context, "Masukkan no meter terlebih dahulu", Toast.LENGTH_SHORT).show()
            }

        }
        builder.create().show()
    }

    /**
     * Two dialogs run in sequence: a PIN dialog first, then, after a 3000 ms wait behind the
     * progress bar, a success dialog. Neither dialog closes on an outside touch.
     */
    fun klikBeli(){
        val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        val inflater = this.activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.item_dialog_pin, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)

        val ok = dialogView.findViewById<View>(R.id.btn_ok) as Button
        val batal = dialogView.findViewById<View>(R.id.btn_batal) as Button
        // OK does not read anything from the PIN layout; it only closes the dialog and starts the
        // timed success flow.
        ok.setOnClickListener {
            alertDialog.dismiss()

            val progressBar = view!!.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar?.visibility = View.VISIBLE

            // Handler() is bound to the looper of the calling thread, which for a click listener
            // is the main thread, so the delayed block may touch views.
            Handler().postDelayed({
                // If the fragment's view was destroyed during the 3 seconds, the block returns
                // early instead of failing on view!!.
                val view = view ?: return@postDelayed
                val progressBar = view!!.findViewById<ProgressBar>(R.id.progress_bar)
                progressBar?.visibility = View.GONE

                val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
                val inflater = this.activity!!.layoutInflater
                val dialogView = inflater.inflate(R.layout.item_dialog_notif_listrik_sukses, null)
                dialogBuilder.setView(dialogView)

                val alertDialog = dialogBuilder.create()
                alertDialog.setCanceledOnTouchOutside(false)

                val btnOke = dialogView.findViewById<View>(R.id.btn_okey) as Button
                val tvTokenListrik = dialogView.findViewById<View>(R.id.text_token) as TextView

                // Closing the success dialog finishes the whole host activity, not just this
                // fragment.
                btnOke.setOnClickListener {
                    this.activity!!.finish()
                }
                // The token copied is whatever text the success layout shows in text_token.
                tvTokenListrik.setOnClickListener {
                    val token = tvTokenListrik.text.toString()
                    copyToken(token)
                }
                alertDialog.show()

            }, 3000)
        }
        batal.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()

    }

    /**
     * Both branches put the token on the system clipboard and show the same toast. Only the
     * clipboard API differs by platform level.
     */
    internal fun copyToken(token: String): Unit {
        // Below HONEYCOMB only the text-based android.text.ClipboardManager exists. From HONEYCOMB
        // on, a ClipData labelled "Copied Code" is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = this.activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = token
            Toast.makeText(context, "Token berhasil dicopy", Toast.LENGTH_SHORT).show()
        } else {
            val clipboard = this.activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Code", token))
            Toast.makeText(context, "Token berhasil dicopy", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Swaps the separator for a loading bar, then after 3000 ms restores them and shows the status
     * row. The typed code is read into kode but does not affect which result is shown.
     */
    fun applyVoucher(){
        val pb = view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher)
        pb?.run { visibility = View.VISIBLE }

        val separator = view!!.findViewById<View>(R.id.view_separator)
        separator?.run { visibility = View.GONE  }

        val editText = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)
        val kode = editText?.text.toString()

        Handler().postDelayed({
            val view = view ?: return@postDelayed

            val pb = view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher)
            pb?.run { visibility = View.GONE }

            val separator = view!!.findViewById<View>(R.id.view_separator)
            separator?.run { visibility = View.VISIBLE }

            val status = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
            status?.run { visibility = View.VISIBLE }

            // this.status names the fragment field, which the local val status in the block would
            // otherwise shadow.
            if (this.status){
                val rl = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
                rl?.run { setBackgroundColor(Color.parseColor("#4caf50")) }

                val tv = view!!.findViewById<TextView>(R.id.text_status_voucher)
                tv?.text = getString(R.string.text_voucher_promo_berhasil)

                // Only an accepted voucher reveals the promo price row; an inactive one hides it
                // again.
                val rl1 = view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                rl1?.run { visibility = View.VISIBLE }

            } else {
                val rl = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
                rl?.run { setBackgroundColor(Color.parseColor("#f44336")) }

                val tv = view!!.findViewById<TextView>(R.id.text_status_voucher)
                tv?.text = getString(R.string.text_voucher_sudah_tidak_aktif)

                val rl1 = view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                rl1?.run { visibility = View.GONE }
            }

        }, 3000)
    }

    /**
     * Hides the voucher status row if it is showing. It then either locks the voucher input after
     * an accepted result or reopens it so another code can be typed.
     */
    fun tutupStatusVoucher(){
        val rl = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
        rl?.let {
            if (it.visibility == View.VISIBLE){
                val rl2 = view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
                rl2?.run { visibility = View.GONE }
            }
        }
        // After acceptance both the field and btn_apply are disabled, so the watcher cannot
        // re-enable the button through edits.
        if (this.status) {
            val editText = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)
            editText?.run { isEnabled = false }

            val btn = view!!.findViewById<Button>(R.id.btn_apply)
            btn?.run { isEnabled = false }
        } else {
            val editText = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)
            editText?.run { isEnabled = true }
        }
    }

}
