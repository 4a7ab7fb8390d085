/*
 * Runs a phone-bill purchase screen in two confirmation steps plus a voucher check, driving
 * everything through view visibility, button labels and delayed dialogs. Text watchers enable the
 * pay button once a number is typed and keep its label at text_beli. klikBayarTelepon reads that
 * label: text_beli leads to dialogBeli, which shows a bill dialog after 3000 ms and, on pay,
 * switches the label to text_lanjut. The next click then opens dialogLanjut, a PIN dialog whose
 * confirmation shows a success dialog after another 3000 ms that finishes the activity.
 * applyVoucher and tutupStatusVoucher choose their outcome from the shared status flag only.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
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
 * Fragment whose state lives in its views (label, enabled and visibility flags) plus the single
 * status flag.
 */
class TeleponFragment : Fragment() {

    /**
     * Picks the voucher outcome in applyVoucher and whether tutupStatusVoucher locks the voucher
     * input. It starts true, and no code in this class assigns it.
     */
    internal var status = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_telepon_, container, false)
    }

    /**
     * The layout is already inflated at this point, so view!! holds. The pay button starts
     * disabled until the number watcher enables it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?. setEnabled(false)
        view!!.findViewById<ProgressBar?>(R.id.progress_bar)?. setVisibility(GONE)

        setActionEditText()
    }

    /**
     * Attaches two watchers: the phone-number field controls the pay button, and the voucher-code
     * field controls the apply button and the voucher rows.
     */
    fun setActionEditText() {
        view!!.findViewById<EditText?>(R.id.edit_text_no_telepon)?. addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the number resets the whole purchase flow: the bill details are hidden
                // and the button goes back to a disabled text_beli.
                if (s.length == 0) {
                    view!!.findViewById<LinearLayout?>(R.id.ln_detail_tagihan_telepon)?.visibility= GONE
                    view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setText(getString(R.string.text_beli))
                    view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setEnabled(false)
                } else {
                    // Any edit to a non-empty number also resets the label to text_beli. For
                    // example, after reaching text_lanjut, typing one more digit sends the next
                    // click back through dialogBeli instead of the PIN dialog.
                    view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setEnabled(true)
                    view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setText(getString(R.string.text_beli))
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        view!!.findViewById<EditText?>(R.id.edit_text_kode_voucher)?. addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // The apply button is disabled on every change. onTextChanged then turns it back
                // on whenever the new text is non-empty.
                view!!.findViewById<Button?>(R.id.btn_apply)?. isEnabled = false
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length != 0) {
                    view!!.findViewById<Button?>(R.id.btn_apply)?. isEnabled = true
                } else {
                    // An empty code also hides the promo price and status rows left from an
                    // earlier applyVoucher.
                    view!!.findViewById<Button?>(R.id.btn_apply)?. isEnabled = false
                    view!!.findViewById<RelativeLayout?>(R.id.rl_harga_voucher_promo)?. visibility = GONE
                    view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?. visibility = GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Dispatches on the button's current label, compared without regard to case. A label matching
     * neither string does nothing.
     */
    fun klikBayarTelepon() {
        if ((view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.text).toString().equals(getString(
                R.string.text_beli), true)) {
            dialogBeli()
        } else if ((view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.text ?: null).toString().equals(getString(
                R.string.text_lanjut), true)) {
            dialogLanjut()
        }
    }

    /**
     * Second step: asks for a PIN in a dialog that an outside touch cannot dismiss. Confirming it
     * leads to the success dialog.
     */
    private fun dialogLanjut() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        val dialogView = activity!!.layoutInflater.inflate(R.layout.item_dialog_pin, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        val ok = dialogView.findViewById<Button>(R.id.btn_ok)
        val batal = dialogView.findViewById<Button>(R.id.btn_batal)
        val textPin = dialogView.findViewById<TextView>(R.id.edit_text_pin)

        ok.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View) {

                // The progress bar stays visible for the 3000 ms delay below and is hidden inside
                // the posted block.
                view!!.findViewById<ProgressBar?>(R.id.progress_bar)?. setVisibility(VISIBLE)

                // The keyboard is closed using the PIN field's window token before the PIN
                // dialog is dismissed.
                val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(textPin.windowToken, 0)
                dialog.dismiss()

                // Handler() posts to the current thread's looper, so the block runs on the UI
                // thread 3000 ms after the click.
                android.os.Handler().postDelayed(
                    {
                        // The fragment may have lost its view or activity during the wait.
                        // Returning here keeps the later view!! and activity!! from throwing.
                        if (view == null || activity == null) return@postDelayed
                        view!!.findViewById<ProgressBar?>(R.id.progress_bar)?. setVisibility(GONE)

                        val builder = AlertDialog.Builder(ContextThemeWrapper(
                            context,
                            R.style.myDialog
                        ))
                        val dialogView = activity!!.layoutInflater.inflate(R.layout.item_dialog_berhasil, null)
                        builder.setView(dialogView)
                        val dialog = builder.create()
                        dialog.setCanceledOnTouchOutside(false)

                        val okey = dialogView.findViewById<Button>(R.id.btn_okey)
                        okey.setOnClickListener (object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Ends the hosting activity, which closes this screen after the
                                // success dialog.
                                activity!!.finish()
                            }
                        })
                        dialog.show()

                    }, 3000
                )

            }

        })

        // Cancelling only closes the dialog. The progress bar is not shown until OK, so nothing
        // else needs undoing.
        batal.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }

        })

        dialog.show()
    }

    /**
     * First step. INVISIBLE keeps the details' space while the loading row shows, and disabling
     * the button blocks a second click during the 3000 ms wait.
     */
    private fun dialogBeli() {
        view!!.findViewById<LinearLayout?>(R.id.ln_detail_tagihan_telepon)?.visibility= View.INVISIBLE
        view!!.findViewById<LinearLayout?>(R.id.ln_ploading)?.visibility= VISIBLE
        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?. isEnabled = false
        android.os.Handler().postDelayed(
            {
                // Same guard as in dialogLanjut: the posted block is skipped if the fragment was
                // detached meanwhile.
                if (view == null || activity == null) return@postDelayed
                val builder = AlertDialog.Builder(ContextThemeWrapper(
                    context,
                    R.style.myDialog
                ))
                val dialogView = activity!!.layoutInflater.inflate(R.layout.item_dialog_tagihan_indihome, null)
                builder.setView(dialogView)
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)

                val bayar = dialogView.findViewById<Button>(R.id.btn_bayar)
                val batal = dialogView.findViewById<Button>(R.id.btn_batal)
                // Back-press cancellation is routed through batal, so it runs the same reset as
                // pressing the cancel button.
                dialog.setOnCancelListener { batal.performClick() }

                bayar.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Paying reveals the bill details and scrolls down to them. It then
                        // relabels the button text_lanjut, so the next klikBayarTelepon opens
                        // dialogLanjut.
                        view!!.findViewById<LinearLayout?>(R.id.ln_detail_tagihan_telepon)?.visibility= VISIBLE
                        view!!.findViewById<LinearLayout?>(R.id.ln_ploading)?.visibility= GONE

                        view!!.findViewById<ScrollView?>(R.id.scroll)?. fullScroll(View.FOCUS_DOWN)

                        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setText(getString(R.string.text_lanjut))
                        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setEnabled(true)

                        dialog.dismiss()
                    }
                })

                batal.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Cancelling hides the details and the loader, restores text_beli and
                        // scrolls back up. The button is re-enabled so the user can ask again.
                        view!!.findViewById<LinearLayout?>(R.id.ln_detail_tagihan_telepon)?.visibility= GONE
                        view!!.findViewById<LinearLayout?>(R.id.ln_ploading)?.visibility= GONE

                        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setText(getString(R.string.text_beli))

                        view!!.findViewById<ScrollView?>(R.id.scroll)?.fullScroll(View.FOCUS_UP)

                        view!!.findViewById<Button?>(R.id.btn_bayar_telepon)?.setEnabled(true)
                        dialog.dismiss()
                    }

                })

                dialog.show()

            }, 3000
        )
    }

    /**
     * Shows a loader in place of the separator, then after 3000 ms reveals the status row, colored
     * and worded by status.
     */
    fun applyVoucher() {
        view!!.findViewById<ProgressBar?>(R.id.pb_loading_voucher)?. visibility= VISIBLE
        view!!.findViewById<View?>(R.id.view_separator)?. visibility = GONE

        val kode_promo = view!!.findViewById<EditText?>(R.id.edit_text_kode_voucher)?.text.toString()
        android.os.Handler().postDelayed(
            {
                // Only the view is checked here, because this block does not use activity.
                if (view == null) return@postDelayed
                view!!.findViewById<ProgressBar?>(R.id.pb_loading_voucher)?. visibility = GONE
                view!!.findViewById<View?>(R.id.view_separator)?. visibility = VISIBLE
                view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?. visibility = VISIBLE

                // With status true, the promo price row appears along with the success text.
                // Otherwise the price row is hidden and the inactive-voucher text is shown.
                if (status) {
                    view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?. setBackgroundColor(
                        Color.parseColor("#4caf50"))
                    view!!.findViewById<TextView?>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_promo_berhasil)
                    view!!.findViewById<RelativeLayout?>(R.id.rl_harga_voucher_promo)?. visibility = VISIBLE
                } else {
                    view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?. setBackgroundColor(
                        Color.parseColor("#f44336"))
                    view!!.findViewById<TextView?>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_sudah_tidak_aktif)
                    view!!.findViewById<RelativeLayout?>(R.id.rl_harga_voucher_promo)?. visibility = GONE
                }

            }, 3000
        )
    }

    /**
     * Closes the voucher status row if it is showing, then locks or unlocks the voucher input
     * based on status.
     */
    fun tutupStatusVoucher() {
        if (view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?.visibility== VISIBLE) {
            view!!.findViewById<RelativeLayout?>(R.id.rl_status_voucher)?. visibility = GONE
        }

        // After a successful voucher, both the code field and the apply button are disabled, so
        // the same code cannot be reapplied. In the other case only the field is re-enabled, and
        // the apply button keeps whatever state the watcher last gave it.
        if (status) {
            view!!.findViewById<EditText?>(R.id.edit_text_kode_voucher)?. isEnabled = false
            view!!.findViewById<Button?>(R.id.btn_apply)?. isEnabled = false
        } else {
            view!!.findViewById<EditText?>(R.id.edit_text_kode_voucher)?. isEnabled = true
        }
    }
}
