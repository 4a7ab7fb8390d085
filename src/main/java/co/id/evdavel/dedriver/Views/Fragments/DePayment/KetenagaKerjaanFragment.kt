/*
 * Drives a bill payment screen whose progress lives in its views rather than in fields. The number
 * field enables the pay button, the button's label picks the next step, and the voucher field
 * enables the apply button. Pressing pay while the label reads text_beli hides the bill details,
 * waits 3000 ms, then shows a confirmation dialog. Confirming there reveals the details and
 * relabels the button text_lanjut. Pressing again opens a PIN dialog whose OK waits another 3000
 * ms and shows a success dialog that finishes the activity. Voucher handling also waits 3000 ms
 * and takes its outcome from status alone.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.annotation.SuppressLint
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
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import co.id.evdavel.dedriver.R

import kotlinx.android.synthetic.main.fragment_ketenaga_kerjaan.*

class KetenagaKerjaanFragment : Fragment()  {

    // Decides the voucher outcome in applyVoucher and whether the voucher field gets locked in
    // tutupStatusVoucher. It starts true, and the code typed into the field is not checked.
    internal var status = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ketenaga_kerjaan, container, false)
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The pay button stays disabled until the number field has text.
        btn_bayar_bpjs?.setEnabled(false)
        progress_bar?.visibility = View.GONE

        //set action
        setActionEditText()
    }

    private fun setActionEditText(){
        //text watcher input edittext
        //no peserta
        edit_text_no_peserta_bpjs?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            // Any edit resets the label to text_beli, even one that leaves the field non-empty. So
            // a bill confirmed for an earlier number must be confirmed again before the PIN step.
            // Clearing the field also hides the bill details and both spinners.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0){
                    ln_detail_tagihan_bpjs?.visibility = View.GONE
                    progress_bar?.visibility = View.GONE
                    pb_loading?.visibility = View.GONE

                    btn_bayar_bpjs?.setText(getString(R.string.text_beli))
                    btn_bayar_bpjs?.setEnabled(false)

                }else{
                    btn_bayar_bpjs?.setEnabled(true)
                    btn_bayar_bpjs?.setText(getString(R.string.text_beli))
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        //kode voucher
        edit_text_kode_voucher?.addTextChangedListener(object : TextWatcher {
            // Disables apply before every change, and onTextChanged then enables it again when the
            // new text is non-empty.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                btn_apply?.setEnabled(false)
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length != 0){
                    btn_apply?.setEnabled(true)
                }else{

                    btn_apply?.setEnabled(false)
                    // An emptied code also hides the discounted price row and the status banner
                    // left by any earlier applyVoucher result.
                    rl_harga_voucher_promo?.visibility = View.GONE
                    rl_status_voucher?.visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @SuppressLint("RestrictedApi")
    fun klikBayarBpjs(){
        // The button's label is the step state: text_beli leads to dialogBeli, text_lanjut leads
        // to dialogLanjut, and any other label does nothing. The comparison ignores case.
        if (btn_bayar_bpjs?.getText().toString().equals(getString(R.string.text_beli), ignoreCase = true)){
            dialogBeli()

        }else if (btn_bayar_bpjs?.getText().toString().equals(getString(R.string.text_lanjut), ignoreCase = true)){
            dialogLanjut()
        }
    }

    private fun dialogLanjut(){
        val mBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        // The !! throws if the fragment has no activity at this moment.
        val mView = activity!!.getLayoutInflater().inflate(R.layout.item_dialog_pin, null)

        mBuilder.setView(mView)
        val dialog = mBuilder.create()
        dialog.setCanceledOnTouchOutside(false)

        val btn_ok = mView.findViewById<View>(R.id.btn_ok) as Button
        val btn_batal = mView.findViewById<View>(R.id.btn_batal) as Button
        val edit_text_pin = mView.findViewById<View>(R.id.edit_text_pin) as TextView


        btn_ok.setOnClickListener{
            progress_bar?.visibility = View.VISIBLE
            val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the PIN field's window token, before the PIN dialog is dismissed.
            inputManager.hideSoftInputFromWindow(edit_text_pin.getWindowToken(), 0)
            dialog.dismiss()

            // After 3000 ms the success dialog appears. The isAdded check skips it if the fragment
            // was removed meanwhile, when activity would be null.
            Handler().postDelayed({
                if (!isAdded) return@postDelayed
                progress_bar?.visibility = View.GONE
                val mBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
                val mView = activity!!.getLayoutInflater().inflate(R.layout.item_dialog_berhasil, null)

                mBuilder.setView(mView)
                val dialog = mBuilder.create()
                dialog.setCanceledOnTouchOutside(false)

                val btn_okey = mView.findViewById<View>(R.id.btn_okey) as Button

                btn_okey.setOnClickListener{
                    // Closing the success dialog ends the whole activity, not only this fragment.
                    activity!!.finish()
                }
                dialog.show()
            }, 3000)
        }

        btn_batal.setOnClickListener{
            dialog.dismiss()
        }

        dialog.show()
    }

    @SuppressLint("RestrictedApi")
    private fun dialogBeli(){
        // Shows the loading row and disables pay, so the button can't be pressed again during the
        // 3000 ms wait.
        ln_ploading?.visibility = View.VISIBLE
        ln_detail_tagihan_bpjs?.visibility = View.GONE
        btn_bayar_bpjs?.setEnabled(false)

        Handler().postDelayed({
            if (!isAdded) return@postDelayed
            val mBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val mView = activity!!.getLayoutInflater().inflate(R.layout.item_dialog_bpjs_kesehatan, null)

            mBuilder.setView(mView)
            val dialog = mBuilder.create()
            dialog.setCanceledOnTouchOutside(false)

            val btn_bayar = mView.findViewById<View>(R.id.btn_bayar) as Button
            val btn_batal = mView.findViewById<View>(R.id.btn_batal) as Button
            // Back-cancelling the dialog runs the same reset as Batal, so the loading row is
            // hidden either way.
            dialog.setOnCancelListener { btn_batal.performClick() }

            btn_bayar.setOnClickListener{
                ln_detail_tagihan_bpjs?.visibility = View.VISIBLE
                ln_ploading?.visibility = View.GONE
                // Scrolls down to where the bill details are now shown.
                scroll?.fullScroll(ScrollView.FOCUS_DOWN)

                // Enable a button
                btn_bayar_bpjs?.setEnabled(true)
                btn_bayar_bpjs?.setText(getString(R.string.text_lanjut))

                dialog.dismiss()
            }

            btn_batal.setOnClickListener{
                ln_detail_tagihan_bpjs?.visibility = View.GONE
                ln_ploading?.visibility = View.GONE
                scroll?.fullScroll(ScrollView.FOCUS_UP)

                // Disable a button
                btn_bayar_bpjs?.setEnabled(false)

                // Restores the label, so the next press starts dialogBeli again. The button stays
                // disabled until the number field changes.
                btn_bayar_bpjs?.setText(getString(R.string.text_beli))
                dialog.dismiss()
            }

            dialog.show()
        }, 3000)
    }

    public fun applyVoucher(){
        pb_loading_voucher?.visibility = View.VISIBLE
        view_separator?.visibility = View.GONE

        val kode_voucher = edit_text_kode_voucher?.getText().toString()

        // After 3000 ms the spinner is swapped for the separator and the status banner. When
        // status is true the banner is green, shows the success text and reveals the price row.
        // Otherwise it is red, shows the inactive text and hides the price row.
        Handler().postDelayed({
            pb_loading_voucher?.visibility = View.GONE
            view_separator?.visibility = View.VISIBLE
            rl_status_voucher?.visibility = View.VISIBLE

            if (status){
                //valid = true
                rl_status_voucher?.setBackgroundColor(Color.parseColor("#4caf50"))
                text_status_voucher?.text = getString(R.string.text_voucher_promo_berhasil)

                rl_harga_voucher_promo?.visibility = View.VISIBLE
            }else{
                //valid = false
                rl_status_voucher?.setBackgroundColor(Color.parseColor("#f44336"))
                text_status_voucher?.text = getString(R.string.text_voucher_sudah_tidak_aktif)

                rl_harga_voucher_promo?.visibility = View.GONE
            }
        }, 3000)
    }

    public fun tutupStatusVoucher(){
        // Hides the status banner. With status true, the code field and apply button are then
        // locked so an accepted voucher can't be edited. With false, only the field is enabled
        // again, and apply keeps its current state.
        if (rl_status_voucher?.visibility == View.VISIBLE){
            rl_status_voucher?.visibility = View.GONE
        }

        if (status){
            edit_text_kode_voucher?.isEnabled = false
            btn_apply?.isEnabled = false

        }else{
            edit_text_kode_voucher?.isEnabled = true
        }
    }

}
