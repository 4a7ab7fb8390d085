/*
 * Runs an electricity bill payment screen in which every step waits a fixed 3000 ms on a Handler
 * before it updates the views. The pay button's label is the shared state: it starts as
 * text_bayar, the confirmation dialog's pay button switches it to text_lanjut, and klikBayar reads
 * that label to choose between the confirmation dialog and the PIN dialog. A typical run is: type
 * a meter number, tap pay, wait 3000 ms, confirm, tap again, enter the PIN, wait 3000 ms, then the
 * success dialog's OK finishes the activity. A separate voucher flow gates the apply button on the
 * voucher field, and applyVoucher shows an outcome chosen by the status flag.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import co.id.evdavel.dedriver.R

/**
 * The status flag below is read by applyVoucher and tutupStatusVoucher to choose between the
 * accepted-voucher and inactive-voucher outcomes; it defaults to the accepted branch.
 */
class TagihanListrikFragment : Fragment() {

    /* Variabel Global */
    internal var status : Boolean = true

    /**
     * The layout is inflated with attachToRoot false because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tagihan_listrik_, container, false)
    }

    /**
     * By this callback the fragment's view exists, so the requireView calls here and in
     * setActionEditText do not throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Progress bar
        val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
        // The payment progress bar starts hidden; klikBayar and the PIN dialog show it, and the
        // delayed runnables hide it.
        pbProgress?.visibility = View.GONE

        // Edittext - Ngatur text berubah
        setActionEditText()
    }

    // Edit text - Ngatur text berubah
    fun setActionEditText(){
        // The meter-number watcher is the only reset path for the payment flow, because it
        // rewrites the pay button's label that klikBayar branches on.
        val etNoMerter = requireView().findViewById<EditText>(R.id.edit_text_no_meter)
        etNoMerter?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Emptying the meter number resets the whole payment flow: the button goes back to the
            // pay label, and progress and token details are hidden. Any non-empty text enables
            // the button and resets the label to pay, so an edited number is confirmed again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val btnBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                    btnBayarListrik?.isEnabled = true
                    btnBayarListrik?.text = getString(R.string.text_bayar)
                }else{
                    // Tombol Bayar Disable
                    val btnBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                    btnBayarListrik?.isEnabled = false
                    // Tombol Bayar - Lanjut -> Bayar
                    val btnLanjutBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                    btnLanjutBayarListrik?.text = getString(R.string.text_bayar)
                    // Progress Bar
                    val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
                    pbProgress?.visibility = View.GONE
                    // Invisible View Detail Token Listik
                    val lnDetailToken = requireView().findViewById<LinearLayout>(R.id.ln_detail_token_listrik)
                    lnDetailToken?.visibility = View.GONE
                }
            }

        })

        // Text berubah untuk voucher promo
        val etVoucher = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)
        // Between them, beforeTextChanged and onTextChanged keep the apply button enabled only
        // while the voucher field holds text.
        etVoucher?.addTextChangedListener(object  : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            // Every edit disables apply first, and onTextChanged enables it again unless the
            // result is empty. Deleting the last character therefore leaves it disabled.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Button tidak aktif
                val btnApply = requireView().findViewById<Button>(R.id.btn_apply)
                btnApply?.isEnabled = false
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    // Button active
                    val btnApply = requireView().findViewById<Button>(R.id.btn_apply)
                    btnApply?.isEnabled = true
                }else{
                    // Button Non-Aktif
                    val btnApply = requireView().findViewById<Button>(R.id.btn_apply)
                    btnApply?.isEnabled = false

                    // RElative Layout Harga Voucher Promo
                    val rlHargaVoucherPromo = requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                    rlHargaVoucherPromo?.visibility = View.GONE
                    // Relative layout status promo
                    val rlStatusVoucher = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
                    rlStatusVoucher?.visibility = View.GONE
                }
            }
        })

    }

    // Klik button bayar
    fun klikBayar(){
        // If the button lookup yields null, the nullable text turns into the string "null", which
        // matches neither label, so nothing happens.
        val btnTitle = requireView().findViewById<Button>(R.id.btn_bayar_listrik)?.text.toString()
        // The comparison ignores case. Any label other than text_bayar or text_lanjut makes the
        // tap do nothing.
        if(btnTitle.equals(getString(R.string.text_bayar),true)){
            // Progress Bar
            val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            // The bar shown here is hidden by dialogBayar's delayed runnable after 3000 ms.
            pbProgress?.visibility = View.VISIBLE

            dialogBayar()
        }else if(btnTitle.equals(getString(R.string.text_lanjut),true)){
            dialogLanjut()
        }
    }



    // Dialog masukan pin
    private fun dialogLanjut(){
        // Each dialog is built with the myDialog theme wrapped around the fragment's context.
        val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        val inflater : LayoutInflater = requireActivity().layoutInflater
        val dialogView : View = inflater.inflate(R.layout.item_dialog_pin, null)
        dialogBuilder.setView(dialogView)
        val alertDialog : AlertDialog = dialogBuilder.create()
        // Touches outside the dialog do not close it, but back still dismisses it, and no cancel
        // listener is set here.
        alertDialog.setCanceledOnTouchOutside(false)

        // INISIALISASI
        val btnOk = dialogView.findViewById(R.id.btn_ok) as Button
        val btnBatal = dialogView.findViewById(R.id.btn_batal) as Button
        val etPin = dialogView.findViewById(R.id.edit_text_pin) as TextView

        // Only the PIN field's window token is taken from etPin here, to hide the keyboard.
        btnOk.setOnClickListener {
            // PB
            val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            pbProgress?.visibility = View.VISIBLE

            // Remove keyboard
            val inputMethodManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before the dismiss, while the PIN field still has a window
            // token.
            inputMethodManager.hideSoftInputFromWindow(etPin.windowToken, 0)
            alertDialog.dismiss()

            // Dialog Success
            Handler().postDelayed(Runnable {
                // If the fragment's view was destroyed during the 3000 ms wait, the runnable stops
                // here, because requireView would throw.
                if (view == null) return@Runnable
                // Progress Bar
                val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
                pbProgress?.visibility = View.GONE

                val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
                val inflater : LayoutInflater = requireActivity().layoutInflater
                val dialogView : View = inflater.inflate(R.layout.item_dialog_tagihan_listrik_sukses, null)
                dialogBuilder.setView(dialogView)
                val alertDialog : AlertDialog = dialogBuilder.create()
                alertDialog.setCanceledOnTouchOutside(false)

                // INISIALISASI
                val btnOk = dialogView.findViewById(R.id.btn_ok) as Button

                btnOk.setOnClickListener {
                    // Selesai
                    requireActivity().finish()
                }

                alertDialog.show()
            },3000)
        }
        // Cancelling leaves the pay button labelled text_lanjut, so the next tap reopens this PIN
        // dialog rather than the confirmation.
        btnBatal.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }






    // Dialog konfirmasi bayar
    private fun dialogBayar(){
        // Tombol Disable
        val btnLanjutBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
        // The pay button stays disabled for the 3000 ms wait so repeated taps cannot queue more
        // confirmation dialogs. Both buttons of that dialog, or closing it with back, enable it
        // again.
        btnLanjutBayarListrik?.isEnabled = false
        // Show dialog
        Handler().postDelayed(Runnable {
            // The same guard as in the PIN flow: a destroyed view means no dialog, and the pay
            // button is then not re-enabled.
            if (view == null) return@Runnable
            // Progress Bar
            val pbProgress = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            pbProgress?.visibility = View.GONE

            val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater : LayoutInflater = requireActivity().layoutInflater
            val dialogView : View = inflater.inflate(R.layout.item_dialog_tagihan_listrik, null)
            dialogBuilder.setView(dialogView)
            val alertDialog : AlertDialog = dialogBuilder.create()
            alertDialog.setCanceledOnTouchOutside(false)

            // INISIALISASI
            val btnOk = dialogView.findViewById(R.id.btn_bayar) as Button
            val btnBatal = dialogView.findViewById(R.id.btn_batal) as Button
            // Back-button cancellation runs the Batal listener set below. That listener is in
            // place by the time a cancel can happen, so both paths share one reset.
            alertDialog.setOnCancelListener { btnBatal.performClick() }

            // Confirming reveals the token details and moves the flow to its second step.
            btnOk.setOnClickListener {

                // Visible View Detail Token Listik
                val lnDetailToken = requireView().findViewById<LinearLayout>(R.id.ln_detail_token_listrik)
                lnDetailToken?.visibility = View.VISIBLE
                // Tombol Bayar - Bayar -> Lanjut
                val btnLanjutBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                // With this label the next klikBayar call goes to dialogLanjut instead of
                // dialogBayar.
                btnLanjutBayarListrik?.text = getString(R.string.text_lanjut)
                // Tombol Bayar - Enable
                val btnLanjutaBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                btnLanjutaBayarListrik?.isEnabled = true
                // Scroll to bottom
                val svScroll = requireView().findViewById<ScrollView>(R.id.scroll)
                // The view scrolls down so the newly shown token details are in sight.
                svScroll?.fullScroll(View.FOCUS_DOWN)

                alertDialog.dismiss()
            }
            // Batal undoes the partial progress: the label goes back to text_bayar, the details
            // are hidden and the view scrolls to the top, so the next tap starts again at
            // confirmation.
            btnBatal.setOnClickListener {
                // ButtonBayar jadi Bayar
                val btnLanjutBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                btnLanjutBayarListrik?.text = getString(R.string.text_bayar)
                // Invisible View Detail Token Listik
                val lnDetailToken = requireView().findViewById<LinearLayout>(R.id.ln_detail_token_listrik)
                lnDetailToken?.visibility = View.GONE
                // Scrool to top
                val svScroll = requireView().findViewById<ScrollView>(R.id.scroll)
                svScroll?.fullScroll(View.FOCUS_UP)
                // Enable
                val btnLanjutaBayarListrik = requireView().findViewById<Button>(R.id.btn_bayar_listrik)
                btnLanjutaBayarListrik?.isEnabled = true

                alertDialog.dismiss()
            }
            alertDialog.show()
        },3000)
    }


    // Set Apply voucher promo
    fun applyVoucher(){
        // Progress Bar Voucher
        val pbProgress = requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher)
        // A voucher-specific progress bar takes the separator's place while the result is pending,
        // and the runnable below swaps them back after 3000 ms.
        pbProgress?.visibility = View.VISIBLE
        // View Separator Invisible
        val vSeparator = requireView().findViewById<View>(R.id.view_separator)
        vSeparator?.visibility = View.GONE
        // Text voucher
        val etVoucher = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)
        val codeVoucher = etVoucher?.text.toString()

        // Tampilan
        Handler().postDelayed(Runnable {
            // The runnable returns early if the fragment's view is gone after the delay, since
            // requireView would then throw.
            if (view == null) return@Runnable
            // Progress bar invisible
            val pbProgress =  requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher)
            pbProgress?.visibility = View.GONE
            // View Separator visible
            val vSeparator = requireView().findViewById<View>(R.id.view_separator)
            vSeparator?.visibility = View.VISIBLE
            // Relative Layout visible
            val rlStatus = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
            rlStatus?.visibility = View.VISIBLE

            // status picks the outcome. The accepted branch shows the voucher price row, and the
            // other branch shows a different background and message and hides that row.
            if(status){
                val rlStatus = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
                rlStatus?.setBackgroundColor(Color.parseColor("#4caf50"))
                val tvStatus = requireView().findViewById<TextView>(R.id.text_status_voucher)
                tvStatus?.text = getString(R.string.text_voucher_promo_berhasil)
                // Relative Layout Harga Voucher Promo
                val rlHargaVoucher = requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                rlHargaVoucher?.visibility = View.VISIBLE
            }else{
                val rlStatus = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
                rlStatus?.setBackgroundColor(Color.parseColor("#f44336"))
                val tvStatus = requireView().findViewById<TextView>(R.id.text_status_voucher)
                tvStatus?.text = getString(R.string.text_voucher_sudah_tidak_aktif)
                // Relative Layout Harga Voucher Promo
                val rlHargaVoucher = requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                rlHargaVoucher?.visibility = View.GONE
            }
        },3000)
    }

    // Tutup Status Voucher
    fun tutupStatusVoucher(){
        // Relative Layout Status Invisible
        val rlStatus = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
        // Hiding happens only if the status row is showing, so calling this when no result is
        // visible leaves the layout as it is.
        if(rlStatus?.visibility == View.VISIBLE){
            val rlStatus = requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)
            rlStatus?.visibility = View.GONE
        }

        // After an accepted voucher, the field and the apply button are locked, so the applied
        // code cannot be edited or applied again.
        if(status){
            // Ket Voucher Promo aktif
            val etVoucher = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)
            etVoucher?.isEnabled = false
            // Button tidak aktif
            val btnApply = requireView().findViewById<Button>(R.id.btn_apply)
            btnApply?.isEnabled = false
        }else{
            // Editable
            val etVoucher = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)
            // Only the field is re-enabled here. The apply button stays as the voucher watcher
            // left it and becomes enabled once the code is edited.
            etVoucher?.isEnabled = true
        }
    }
}
