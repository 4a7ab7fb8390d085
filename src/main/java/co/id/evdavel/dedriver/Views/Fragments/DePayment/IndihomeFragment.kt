/*
 * Drives an Indihome bill payment screen in which each step waits 3000 ms on a Handler before it
 * updates the UI, and the results shown do not depend on any fetched data. Payment takes two
 * passes through klikBayarIndihome. While the main button reads text_beli, a click opens the bill
 * dialog through dialogBayar, and that dialog's Bayar button relabels it text_lanjut. The next
 * click then opens the PIN dialog through dialogLanjut, and its success dialog finishes the
 * activity. Text watchers set up in setEditTextAction enable the main and apply buttons only while
 * their fields hold text. The shared status flag decides what applyVoucher shows and whether
 * tutupStatusVoucher locks the voucher field.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.content.Context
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
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible

class IndihomeFragment : Fragment(){

    /**
     * Starts true, and nothing in this class changes it. While it is true, applyVoucher reports
     * the code as accepted and tutupStatusVoucher locks the voucher input. While it is false, the
     * code is reported as inactive and the input is opened again.
     */
    internal var status = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_indihome, container, false)
    }

    /**
     * Runs after onCreateView, so view is already set when the !! lookups below run. The main
     * button starts disabled until the number field gets text.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
            view!!.findViewById<Button>(R.id.btn_bayar_indihome).disable()
        }

        if (view!!.findViewById<ProgressBar>(R.id.progress_bar) != null){
            view!!.findViewById<ProgressBar>(R.id.progress_bar).gone()
        }

        // The watchers are attached only once the layout exists. They read view at the time of
        // each keystroke, not when they are created.
        setEditTextAction()

    }

    /**
     * Wires two text watchers. The number field controls the main pay button, and the voucher
     * field controls btn_apply. Inside the anonymous TextWatcher objects, view still means the
     * fragment's root view.
     */
    fun setEditTextAction(){

        // EditText No Indihome
        if (view!!.findViewById<EditText>(R.id.edit_text_no_indihome) != null){

            view!!.findViewById<EditText>(R.id.edit_text_no_indihome).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Clearing the number collapses the bill details with gone and disables the
                    // button. It also puts back the text_beli label, so a half-finished
                    // text_lanjut state cannot outlive an emptied field.
                    if (s.length == 0){

                        if (view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome) != null){
                            view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome).gone()
                        }

                        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                            view!!.findViewById<Button>(R.id.btn_bayar_indihome).disable()
                        }

                        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                            view!!.findViewById<Button>(R.id.btn_bayar_indihome).text = getString(R.string.text_beli)
                        }

                    }else{
                        // A non-empty number enables the button and resets the label to
                        // text_beli, so an edited number needs a new bill lookup before the PIN step.
                        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                            view!!.findViewById<Button>(R.id.btn_bayar_indihome).enable()
                            view!!.findViewById<Button>(R.id.btn_bayar_indihome).text = getString(R.string.text_beli)
                        }
                    }
                }
            })
        }

        // EditText Kode Voucher
        if (view!!.findViewById<EditText>(R.id.edit_text_kode_voucher) != null){
            view!!.findViewById<EditText>(R.id.edit_text_kode_voucher).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                // Disables apply before every change, and onTextChanged then decides the final
                // state. Example: typing "A" into an empty field disables here, then the length of
                // 1 enables it again. Deleting that "A" disables here, then the length of 0 keeps
                // it disabled.
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    if (view!!.findViewById<Button>(R.id.btn_apply) != null){
                        view!!.findViewById<Button>(R.id.btn_apply).disable()
                    }
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // An emptied voucher code also hides the promo price row and any earlier
                    // status row, so a stale result is not left showing.
                    if (s.length == 0){

                        if (view!!.findViewById<Button>(R.id.btn_apply) != null){
                            view!!.findViewById<Button>(R.id.btn_apply).disable()
                        }

                        if (view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null){
                            view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).gone()
                        }

                        if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher) != null){
                            view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).gone()
                        }

                    }else{
                        if (view!!.findViewById<Button>(R.id.btn_apply) != null){
                            view!!.findViewById<Button>(R.id.btn_apply).enable()
                        }
                    }
                }
            })
        }

    }

    /**
     * Dispatches on the button's current label, compared case-insensitively. If the button is
     * missing, the safe call turns the text into the string "null", and a label matching neither
     * resource does nothing.
     */
    fun klikBayarIndihome(){
        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome)?.text.toString().equals(getString(R.string.text_beli), true)){
            dialogBayar()
        }else if (view!!.findViewById<Button>(R.id.btn_bayar_indihome)?.text.toString().equals(getString(R.string.text_lanjut), true)){
            dialogLanjut()
        }
    }

    /**
     * Shows the PIN dialog. OK shows the progress bar and dismisses the dialog. After 3000 ms it
     * hides the bar and shows a success dialog whose button finishes the host activity, and Batal
     * only dismisses.
     */
    private fun dialogLanjut() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        val inflater = activity!!.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.item_dialog_pin, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        // Only outside touches are blocked. The back key still dismisses this dialog, with no
        // listener tied to it.
        dialog.setCanceledOnTouchOutside(false)

        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)
        val textPin = dialogView.findViewById<TextView>(R.id.edit_text_pin)

        btnOk.setOnClickListener {
            if (view!!.findViewById<ProgressBar>(R.id.progress_bar) != null){
                view!!.findViewById<ProgressBar>(R.id.progress_bar).visible()
            }

            // Hide Softkeyboard
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(textPin.windowToken, 0)
            // The PIN dialog is closed after the keyboard is hidden, so nothing can be tapped
            // during the 3000 ms wait.
            dialog.dismiss()

            // The no-argument Handler posts to the looper of the calling thread, which is the main
            // thread in a click listener, so UI updates in the callback are allowed.
            Handler().postDelayed({
                // If the fragment's view or activity is gone when the delay ends, the callback
                // quits. Without this the !! calls below would throw after the user leaves.
                if (view == null || activity == null) return@postDelayed

                if (view!!.findViewById<ProgressBar>(R.id.progress_bar) != null){
                    view!!.findViewById<ProgressBar>(R.id.progress_bar).gone()
                }

                // Dialog Berhasil
                val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
                val inflater = activity!!.layoutInflater
                val dialogView: View = inflater.inflate(R.layout.item_dialog_berhasil, null)
                builder.setView(dialogView)
                val dialog = builder.create()

                dialog.setCanceledOnTouchOutside(false)

                val btnOk = dialogView.findViewById<Button>(R.id.btn_okey)

                btnOk.setOnClickListener {
                    // Ends the whole host activity rather than only this fragment, so the payment
                    // screen closes on success.
                    activity!!.finish()
                }

                dialog.show()

            }, 3000)

        }

        btnBatal.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Starts the bill lookup. Details are made invisible rather than gone, which keeps their
     * layout space while the ln_ploading indicator shows. The main button is disabled so a second
     * click cannot queue another delayed dialog.
     */
    private fun dialogBayar() {

        if (view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome) != null){
            view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome).invisible()
        }

        if (view!!.findViewById<LinearLayout>(R.id.ln_ploading) != null){
            view!!.findViewById<LinearLayout>(R.id.ln_ploading).visible()
        }

        if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
            view!!.findViewById<Button>(R.id.btn_bayar_indihome).disable()
        }

        // After 3000 ms the bill dialog opens. Its buttons, or closing it with back, re-enable the
        // main button; outside touches do not dismiss it.
        Handler().postDelayed({
            // Same lifecycle guard as in dialogLanjut. The delayed dialog is skipped if the
            // fragment has lost its view or activity.
            if (view == null || activity == null) return@postDelayed
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = activity!!.layoutInflater
            val dialogView: View = inflater.inflate(R.layout.item_dialog_tagihan_indihome, null)
            builder.setView(dialogView)
            val dialog = builder.create()

            dialog.setCanceledOnTouchOutside(false)

            val btnBayar = dialogView.findViewById<Button>(R.id.btn_bayar)
            val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)

            // Routes a back-key cancel through the Batal handler, so that path also gets the reset
            // to text_beli.
            dialog.setOnCancelListener { btnBatal.performClick() }

            // Accepting the bill reveals the details and scrolls to the bottom where they sit. It
            // relabels the main button text_lanjut, so the next klikBayarIndihome goes to
            // dialogLanjut.
            btnBayar.setOnClickListener {

                if (view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome) != null){
                    view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome).visible()
                }

                if (view!!.findViewById<LinearLayout>(R.id.ln_ploading) != null){
                    view!!.findViewById<LinearLayout>(R.id.ln_ploading).gone()
                }

                if (view!!.findViewById<ScrollView>(R.id.scroll) != null){
                    view!!.findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_DOWN)
                }

                if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                    view!!.findViewById<Button>(R.id.btn_bayar_indihome).text = getString(R.string.text_lanjut)
                }

                if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                    view!!.findViewById<Button>(R.id.btn_bayar_indihome).enable()
                }

                dialog.dismiss()
            }

            // Declining hides the details with gone, scrolls back to the top and puts back
            // text_beli, so the next click starts a new lookup.
            btnBatal.setOnClickListener {
                if (view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome) != null){
                    view!!.findViewById<LinearLayout>(R.id.ln_detail_tagihan_indihome).gone()
                }

                if (view!!.findViewById<LinearLayout>(R.id.ln_ploading) != null){
                    view!!.findViewById<LinearLayout>(R.id.ln_ploading).gone()
                }

                if (view!!.findViewById<ScrollView>(R.id.scroll) != null){
                    view!!.findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_UP)
                }

                if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                    view!!.findViewById<Button>(R.id.btn_bayar_indihome).text = getString(R.string.text_beli)
                }

                if (view!!.findViewById<Button>(R.id.btn_bayar_indihome) != null){
                    view!!.findViewById<Button>(R.id.btn_bayar_indihome).enable()
                }

                dialog.dismiss()
            }

            dialog.show()

        }, 3000)

    }

    /**
     * Shows pb_loading_voucher in place of view_separator while it waits 3000 ms, then swaps them
     * back and reveals rl_status_voucher. The result depends only on status, and the code typed in
     * the field does not affect it.
     */
    fun applyVoucher(){

        if (view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher) != null){
            view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher).visible()
        }

        if (view!!.findViewById<View>(R.id.view_separator) != null){
            view!!.findViewById<View>(R.id.view_separator).gone()
        }

        val kodeVoucher = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)?.text.toString()

        Handler().postDelayed({
            // Only the view is checked here. The delayed block touches no activity-only API apart
            // from getString.
            if (view == null) return@postDelayed

            if (view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher) != null){
                view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher).gone()
            }

            if (view!!.findViewById<View>(R.id.view_separator) != null){
                view!!.findViewById<View>(R.id.view_separator).visible()
            }

            if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher) != null){
                view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).visible()
            }

            // When status is true, the status row gets the success colour and text, and the promo
            // price row appears. Otherwise, the row gets the inactive colour and message, and the
            // promo row stays hidden.
            if (status){

                if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher) != null){
                    view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).setBackgroundColor(Color.parseColor("#4caf50"))
                }

                if (view!!.findViewById<TextView>(R.id.text_status_voucher) != null){
                    view!!.findViewById<TextView>(R.id.text_status_voucher).text = getString(R.string.text_voucher_promo_berhasil)
                }

                if (view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null){
                    view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).visible()
                }

            } else {


                if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher) != null){
                    view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).setBackgroundColor(Color.parseColor("#f44336"))
                }

                if (view!!.findViewById<TextView>(R.id.text_status_voucher) != null){
                    view!!.findViewById<TextView>(R.id.text_status_voucher).text = getString(R.string.text_voucher_sudah_tidak_aktif)
                }

                if (view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null){
                    view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).gone()
                }

            }

        }, 3000)

    }

    /**
     * Closes the voucher result banner. With status true it then locks both the voucher field and
     * btn_apply so an accepted code stays fixed. With status false it opens only the field again,
     * and btn_apply waits for the voucher watcher to enable it on the next edit.
     */
    fun tutupStatusVoucher(){

        if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher) != null){
            // Hides the banner only when it is showing. A banner that is already gone or invisible
            // is left as it is.
            if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).visibility == View.VISIBLE){
                view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher).gone()
            }
        }

        if (status){
            if (view!!.findViewById<EditText>(R.id.edit_text_kode_voucher) != null){
                view!!.findViewById<EditText>(R.id.edit_text_kode_voucher).disable()
            }

            if (view!!.findViewById<Button>(R.id.btn_apply) != null){
                view!!.findViewById<Button>(R.id.btn_apply).disable()
            }
        }else{
            if (view!!.findViewById<EditText>(R.id.edit_text_kode_voucher) != null){
                view!!.findViewById<EditText>(R.id.edit_text_kode_voucher).enable()
            }
        }
    }
}
