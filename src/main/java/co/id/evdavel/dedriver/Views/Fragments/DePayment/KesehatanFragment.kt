/*
 * Runs a health-payment screen whose bill lookup, PIN confirmation and voucher check each wait a
 * fixed 3000 ms on a Handler and do no other work before showing their result. Typing a
 * participant number enables the pay button. klikBayarBpjs then branches on that button's label:
 * text_beli starts the lookup in dialogBeli, and text_lanjut opens the PIN dialog in dialogLanjut.
 * The screen's state lives in the views themselves: the pay button's label and enabled flag, and
 * whether ln_ploading and ln_detail_tagihan_bpjs are visible. Every lookup goes through
 * requireView(), so the public methods may only be called while the fragment's view exists.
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
import co.id.evdavel.dedriver.Supports.gone

class KesehatanFragment : Fragment() {

    /**
     * applyVoucher and tutupStatusVoucher read this flag to pick the success or failure branch. It
     * starts true and nothing in this class assigns it, so the failure path runs only if code
     * elsewhere in the module sets it to false before applyVoucher's delay ends.
     */
    internal var status = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_kesehatan, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Elsewhere, progress_bar is made visible only while dialogLanjut waits out its 3000 ms
        // delay.
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.gone()

        // The listeners are attached here, after the view exists, because setActionEditText finds
        // its fields through requireView().
        setActionEditText()
    }

    private fun setActionEditText() {
        requireView().findViewById<EditText>(R.id.edit_text_no_peserta_bpjs)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty participant number puts the screen back in its starting state: the bill
                // and both progress bars are hidden, the label returns to text_beli and the button
                // is disabled, so klikBayarBpjs cannot run without a number.
                if (s.isEmpty()) {
                    if (requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs) != null) {
                        requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs)
                            .visibility = View.GONE
                    }

                    if (requireView().findViewById<ProgressBar>(R.id.progress_bar) != null) {
                        requireView().findViewById<ProgressBar>(R.id.progress_bar)
                            .visibility = View.GONE
                    }

                    requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE

                    if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                        requireView().findViewById<Button>(R.id.btn_bayar_bpjs).text = getString(R.string.text_beli)
                    }

                    if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                        requireView().findViewById<Button>(R.id.btn_bayar_bpjs).isEnabled = false
                    }
                } else {
                    // Any edit after a lookup hides the bill and resets the label to text_beli.
                    // The next click then does a fresh lookup for the new number instead of going
                    // straight to the PIN dialog.
                    if (requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs) != null) {
                        requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs)
                            .visibility = View.GONE
                    }

                    if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                        requireView().findViewById<Button>(R.id.btn_bayar_bpjs).text = getString(R.string.text_beli)
                    }

                    // The button is re-enabled only while ln_ploading is not visible. Typing
                    // during dialogBeli's 3000 ms wait therefore leaves it disabled until the
                    // confirmation dialog's buttons enable it.
                    if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null
                        && requireView().findViewById<LinearLayout>(R.id.ln_ploading)?.visibility != View.VISIBLE) {
                        requireView().findViewById<Button>(R.id.btn_bayar_bpjs).isEnabled = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // The apply button is disabled before every change, and onTextChanged turns it
                // back on only if text remains. For example, deleting the last character of "AB1"
                // leaves it disabled and clears the earlier result rows.
                if (requireView().findViewById<Button>(R.id.btn_apply) != null) {
                    requireView().findViewById<Button>(R.id.btn_apply).isEnabled = false
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty code hides the status and price rows from the previous applyVoucher, so
                // a stale result is not shown against a blank field.
                if (s.isEmpty()) {
                    if (requireView().findViewById<Button>(R.id.btn_apply) != null) {
                        requireView().findViewById<Button>(R.id.btn_apply).isEnabled = false
                    }

                    if (requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).visibility = View.GONE
                    }

                    if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).visibility = View.GONE
                    }
                } else {
                    if (requireView().findViewById<Button>(R.id.btn_apply) != null) {
                        requireView().findViewById<Button>(R.id.btn_apply).isEnabled = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * The current pay-button label is compared case-insensitively with two strings. text_beli is
     * set by onTextChanged and text_lanjut by the Bayar button in dialogBeli; any other label
     * makes the click do nothing.
     */
    fun klikBayarBpjs() {

        if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs)?.text.toString().equals(getString(R.string.text_beli), true)) {
           dialogBeli()
        } else if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs)?.text.toString().equals(getString(R.string.text_lanjut), true)) {
            dialogLanjut()
        }
    }

    /**
     * The OK button hides the keyboard and dismisses the PIN dialog, then shows progress_bar for
     * 3000 ms. After that it opens a success dialog whose button finishes the host activity.
     */
    private fun dialogLanjut() {

        val dialogPin = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))

        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.item_dialog_pin, null)
        dialogPin.setView(dialogView)

        val dialog = dialogPin.create()
        // The dialog cannot be dismissed by touching outside it, so only its buttons or the back
        // key close it.
        dialog.setCanceledOnTouchOutside(false)

        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)

        val textPin = dialogView.findViewById<TextView>(R.id.edit_text_pin)

        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The keyboard is hidden using the PIN field's window token so it does not stay
                // open over the fragment, and the dialog is dismissed after that.
                /////////method to hide the soft keyboard
                val inputMethodManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // The PIN field's window token identifies the dialog window that holds the
                // keyboard focus.
                inputMethodManager.hideSoftInputFromWindow(textPin.windowToken, 0)
                dialog.dismiss()

                if (requireView().findViewById<ProgressBar>(R.id.progress_bar) != null) {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                }

                // Handler() with no argument binds to the looper of the current thread. Here that
                // is the main thread, because click handlers run on it, so the runnable may touch
                // views.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // The fragment can be detached during the 3000 ms wait. Without this
                        // guard, requireView() would throw IllegalStateException.
                        if (!isAdded || view == null) return
                        if (requireView().findViewById<ProgressBar>(R.id.progress_bar) != null) {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        }

                        val dialogPinBerhasil = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))

                        val inflater = activity!!.layoutInflater
                        val dialogView = inflater.inflate(R.layout.item_dialog_berhasil, null)
                        dialogPinBerhasil.setView(dialogView)

                        val dialogBerhasil = dialogPinBerhasil.create()
                        dialogBerhasil.setCanceledOnTouchOutside(false)

                        val btnOkey = dialogView.findViewById<Button>(R.id.btn_okey)

                        btnOkey.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                // This finishes the whole hosting activity, not just this
                                // fragment, which closes the payment screen after success.
                                activity!!.finish()
                            }
                        })

                        dialogBerhasil.show()
                    }

                }, 3000)
            }
        })

        btnBatal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    /**
     * While the 3000 ms wait runs, ln_ploading stays visible and the pay button stays disabled.
     * onTextChanged checks that same visibility, so the button is not re-enabled mid-load.
     */
    private fun dialogBeli() {

        if (requireView().findViewById<LinearLayout>(R.id.ln_ploading) != null) {
            requireView().findViewById<LinearLayout>(R.id.ln_ploading).visibility = View.VISIBLE
        }

        if (requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs) != null) {
            requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs).visibility = View.GONE
        }

        if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
            requireView().findViewById<Button>(R.id.btn_bayar_bpjs).isEnabled = false
        }

        Handler().postDelayed(object : Runnable {
            override fun run() {
                // This is the same guard against detaching during the delay as in dialogLanjut;
                // without it, the view lookups below would throw.
                if (!isAdded || view == null) return
                val dialogBayarBpjs = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))

                val inflater = activity!!.layoutInflater
                val dialogView = inflater.inflate(R.layout.item_dialog_bpjs_kesehatan, null)
                dialogBayarBpjs.setView(dialogView)

                val dialog = dialogBayarBpjs.create()
                dialog.setCanceledOnTouchOutside(false)

                val btnBayar = dialogView.findViewById<Button>(R.id.btn_bayar)
                val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)

                btnBayar.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Bayar shows the bill, hides the loading row and scrolls to the bottom
                        // where the bill sits. It also re-enables the button under the text_lanjut
                        // label, so the next klikBayarBpjs opens dialogLanjut.
                        if (requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs) != null) {
                            requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs).visibility = View.VISIBLE
                        }

                        if (requireView().findViewById<LinearLayout>(R.id.ln_ploading) != null) {
                            requireView().findViewById<LinearLayout>(R.id.ln_ploading).visibility = View.GONE
                        }

                        if (requireView().findViewById<ScrollView>(R.id.scroll) != null) {
                            requireView().findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_DOWN)
                        }

                        if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                            requireView().findViewById<Button>(R.id.btn_bayar_bpjs).isEnabled = true
                        }

                        if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                            requireView().findViewById<Button>(R.id.btn_bayar_bpjs).text = getString(R.string.text_lanjut)
                        }

                        dialog.dismiss()
                    }
                })

                // Batal hides both rows and re-enables the button but keeps its text_beli label,
                // so the next click repeats the lookup. It also scrolls back to the top.
                btnBatal.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs) != null) {
                            requireView().findViewById<LinearLayout>(R.id.ln_detail_tagihan_bpjs).visibility = View.GONE
                        }

                        if (requireView().findViewById<LinearLayout>(R.id.ln_ploading) != null) {
                            requireView().findViewById<LinearLayout>(R.id.ln_ploading).visibility = View.GONE
                        }

                        if (requireView().findViewById<Button>(R.id.btn_bayar_bpjs) != null) {
                            requireView().findViewById<Button>(R.id.btn_bayar_bpjs).isEnabled = true
                        }

                        if (requireView().findViewById<ScrollView>(R.id.scroll) != null) {
                            requireView().findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_UP)
                        }

                        dialog.dismiss()
                    }
                })

                // A back-key cancel is routed through Batal. Otherwise the screen would be left
                // with ln_ploading visible and the pay button disabled, with no way to recover
                // except editing the number.
                dialog.setOnCancelListener { btnBatal.performClick() }

                dialog.show()
            }

        }, 3000)
    }

    /**
     * A spinner takes the separator's place for 3000 ms. Then the status row appears, and its
     * color, text and the price row depend on status at the moment the delay ends, not when the
     * method was called.
     */
    fun applyVoucher() {
        if (requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher) != null) {
            requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher).visibility = View.VISIBLE
        }

        if (requireView().findViewById<View>(R.id.view_separator) != null) {
            requireView().findViewById<View>(R.id.view_separator).visibility = View.GONE
        }

        val kodeVoucher: String = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.text.toString()

        Handler().postDelayed(object : Runnable {
            override fun run() {
                // This guard stops the runnable if the fragment was detached during the delay,
                // before any requireView() call can throw.
                if (!isAdded || view == null) return

                if (requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher) != null) {
                    requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher).visibility = View.GONE
                }

                if (requireView().findViewById<View>(R.id.view_separator) != null) {
                    requireView().findViewById<View>(R.id.view_separator).visibility = View.VISIBLE
                }

                if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher) != null) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).visibility = View.VISIBLE
                }
                // On success the status row gets the success color and text and the promo price
                // row is shown. The else branch uses a different color and text and hides the
                // price row.
                if (status) {
                    if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).setBackgroundColor(Color.parseColor("#4caf50"))
                    }

                    if (requireView().findViewById<TextView>(R.id.text_status_voucher) != null) {
                        requireView().findViewById<TextView>(R.id.text_status_voucher).text = getString(R.string.text_voucher_promo_berhasil)
                    }

                    if (requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).visibility = View.VISIBLE
                    }
                } else {
                    if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).setBackgroundColor(Color.parseColor("#f44336"))
                    }

                    if (requireView().findViewById<TextView>(R.id.text_status_voucher) != null) {
                        requireView().findViewById<TextView>(R.id.text_status_voucher).text = getString(R.string.text_voucher_sudah_tidak_aktif)
                    }

                    if (requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo).visibility = View.GONE
                    }
                }

            }

        }, 3000)
    }

    /**
     * This closes the status row if it is showing. On success it locks the voucher field and the
     * apply button so the applied code cannot be changed. On failure it only re-enables the field,
     * and the apply button comes back through onTextChanged once the user types a new code.
     */
    fun tutupStatusVoucher() {

        if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher) != null) {
            if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).visibility == View.VISIBLE) {
                requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher).visibility = View.GONE
            }
        }

        if (status) {
            if (requireView().findViewById<EditText>(R.id.edit_text_kode_voucher) != null) {
                requireView().findViewById<EditText>(R.id.edit_text_kode_voucher).isEnabled = false
            }

            if (requireView().findViewById<Button>(R.id.btn_apply) != null) {
                requireView().findViewById<Button>(R.id.btn_apply).isEnabled = false
            }
        } else {
            if (requireView().findViewById<EditText>(R.id.edit_text_kode_voucher) != null) {
                requireView().findViewById<EditText>(R.id.edit_text_kode_voucher).isEnabled = true
            }
        }
    }
}
