/*
 * Runs a mock internet bill payment screen in which every network step is replaced by a 3000 ms
 * delay. Typing a customer number enables the pay button. Its label acts as the state: the "bayar"
 * label shows a bill dialog and the "lanjut" label shows a PIN dialog. Confirming the PIN leads to
 * a success dialog that closes the activity. A separate voucher section simulates applying a code
 * and shows either a success or an inactive banner depending on the status flag. Delayed work for
 * the payment flow goes through the shared handler so that onDestroy can cancel it.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible

class InternetView : AppCompatActivity() {

    /**
     * Chooses the voucher outcome: true gives the success banner in applyVoucher and locks the
     * voucher input in tutupStatusVoucher, while false gives the inactive banner and unlocks the
     * input.
     */
    private var status : Boolean = true
    /**
     * Holds the last provider name picked in the provider dialog and is mirrored into the picker
     * label.
     */
    private var provider : String = ""
    /**
     * Shared by dialogBayar and dialogLanjut so that onDestroy can drop their pending delayed
     * callbacks in one call, before they try to build dialogs for a finished activity.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_internet_view)

        // The pay button stays disabled until the customer number field receives text, and the
        // progress bar stays hidden until a PIN is confirmed.
        findViewById<Button>(R.id.btn_bayar_internet)?.disable()
        findViewById<ProgressBar>(R.id.progress_bar)?.gone()
        setToolbar()
        setActionEditText()
        findViewById<TextView>(R.id.text_tutup)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                tutupStatusVoucher()
            }
        })
        findViewById<Button>(R.id.btn_apply)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
               applyVoucher()
            }
        })

        findViewById<TextView>(R.id.text_pilih_provider)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
               provider()
            }
        })

        // The label and the row around it both open the same provider picker, so tapping either
        // one works.
        findViewById<LinearLayout>(R.id.ln_provider)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                provider()
            }
        })

        findViewById<TextView>(R.id.text_top_up)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
               topUp()
            }
        })

        // This is the only listener on the pay button; klikBayar decides what a tap does from the
        // button's current label.
        findViewById<Button>(R.id.btn_bayar_internet)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                klikBayar()
            }

        })
    }

    fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.text_internet_)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    /**
     * Makes the toolbar up arrow behave like the back button and reports the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Passing null removes every callback and message queued on this handler, including the
        // 3000 ms steps of both payment dialogs.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun topUp(){
        DesaldoWireframe.toDesaldoTopupView(this)
    }

    fun setActionEditText() {
        findViewById<EditText>(R.id.edit_text_no_pelanggan)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit to the customer number hides the bill details and resets the label to
                // "bayar", so a bill confirmed for an earlier number cannot continue to the PIN
                // step. An empty field also disables the button.
                if(s.isEmpty()){
                    findViewById<LinearLayout>(R.id.ln_detail_tagihan_internet)?.gone()
                    findViewById<Button>(R.id.btn_bayar_internet)?.disable()
                    findViewById<Button>(R.id.btn_bayar_internet)?.text = getString(R.string.text_bayar)
                }else{
                    findViewById<LinearLayout>(R.id.ln_detail_tagihan_internet)?.gone()
                    findViewById<Button>(R.id.btn_bayar_internet)?.text = getString(R.string.text_bayar)
                    findViewById<Button>(R.id.btn_bayar_internet)?.enable()

                }
            }
        })

        findViewById<EditText>(R.id.edit_text_kode_voucher)?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            // Apply is disabled before each edit and re-enabled afterwards only if text remains.
            // Clearing the code also hides the status banner and the promo price row.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<Button>(R.id.btn_apply)?.disable()
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if(s.isNotEmpty()){
                    findViewById<Button>(R.id.btn_apply)?.enable()
                }else{
                    findViewById<Button>(R.id.btn_apply)?.disable()
                    findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.gone()
                    findViewById<RelativeLayout>(R.id.rl_status_voucher)?.gone()
                }
            }

        })



    }

    /**
     * The comparison ignores case and uses the localized strings. For example, after the bill
     * dialog's Bayar is pressed, the label becomes text_lanjut and the next tap opens the PIN
     * dialog. If the label matches neither string, nothing happens.
     */
    fun klikBayar(){
        if(findViewById<Button>(R.id.btn_bayar_internet)?.text.toString().equals(getString(R.string.text_bayar),true)){
            dialogBayar()
        }else if(findViewById<Button>(R.id.btn_bayar_internet)?.text.toString().equals(getString(R.string.text_lanjut),true)){
            dialogLanjut()
        }
    }

    private fun dialogLanjut() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this,R.style.myDialog))
        val view = layoutInflater.inflate(R.layout.item_dialog_pin, null)
        builder.setView(view)
        val dialog = builder.create()
        // A touch outside the dialog cannot close it, but the back key still can.
        dialog.setCanceledOnTouchOutside(false)
        val btnOk = view.findViewById<View>(R.id.btn_ok) as Button
        val btnBatal = view.findViewById<View>(R.id.btn_batal) as Button
        // The PIN field is used here only for its window token when the keyboard is hidden.
        val textPin = view.findViewById<View>(R.id.edit_text_pin) as TextView

        btnOk.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the PIN field's window token, taken before the dialog is closed.
                imm.hideSoftInputFromWindow(textPin.windowToken, 0)
                dialog.dismiss()
                // The progress bar covers a 3000 ms wait on the shared handler, then a success
                // dialog replaces it. That dialog's only button calls finish.
                findViewById<ProgressBar>(R.id.progress_bar)?.visible()
                handler.postDelayed({
                    findViewById<ProgressBar>(R.id.progress_bar)?.gone()
                    // The builder, view and dialog inside the lambda shadow the outer ones, so the
                    // listener below belongs to the success dialog, not the PIN dialog.
                    val builder = AlertDialog.Builder(ContextThemeWrapper(this@InternetView,R.style.myDialog))
                    val view = layoutInflater.inflate(R.layout.item_dialog_berhasil, null)
                    builder.setView(view)
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(false)
                    (view.findViewById<View>(R.id.btn_okey) as Button).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            finish()
                        }

                    })

                    dialog.show()
                }, 3000)
            }

        })

        btnBatal.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    private fun dialogBayar() {
        // The loading row is shown and the pay button disabled so that repeated taps cannot queue
        // more bill dialogs during the 3000 ms wait. Scrolling down keeps the loading row in view.
        findViewById<LinearLayout>(R.id.ln_ploading)?.visible()
        findViewById<LinearLayout>(R.id.ln_detail_tagihan_internet)?.gone()
        findViewById<Button>(R.id.btn_bayar_internet)?.disable()
        findViewById<ScrollView>(R.id.scroll)?.fullScroll(View.FOCUS_DOWN)
        handler.postDelayed({
            val builder = AlertDialog.Builder(ContextThemeWrapper(this@InternetView,R.style.myDialog))
            val view = layoutInflater.inflate(R.layout.item_dialog_tagihan_internet,null)
            builder.setView(view)
            val dialog = builder.create()
            val btnBayar = view.findViewById<View>(R.id.btn_bayar) as Button
            val btnBatal = view.findViewById<View>(R.id.btn_batal) as Button
            // Confirming the bill re-enables the button, shows the bill details and switches the
            // label to "lanjut", which moves klikBayar to its PIN branch.
            btnBayar.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    dialog.dismiss()
                    findViewById<Button>(R.id.btn_bayar_internet)?.enable()
                    findViewById<LinearLayout>(R.id.ln_ploading)?.gone()
                    findViewById<LinearLayout>(R.id.ln_detail_tagihan_internet)?.visible()
                    findViewById<Button>(R.id.btn_bayar_internet)?.text = getString(R.string.text_lanjut)
                    findViewById<ScrollView>(R.id.scroll)?.fullScroll(View.FOCUS_DOWN)

                }
            })
            // Cancelling returns the screen to its initial state with the button disabled, even if
            // a number is still entered. Only the next edit of the number field enables the button
            // again.
            btnBatal.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    dialog.dismiss()

                    findViewById<Button>(R.id.btn_bayar_internet)?.disable()
                    findViewById<LinearLayout>(R.id.ln_detail_tagihan_internet)?.gone()
                    findViewById<LinearLayout>(R.id.ln_ploading)?.gone()
                    findViewById<Button>(R.id.btn_bayar_internet)?.text = getString(R.string.text_bayar)
                    findViewById<ScrollView>(R.id.scroll)?.fullScroll(View.FOCUS_UP)
                }

            })
            // Cancelling with back or an outside touch runs the same reset as Batal, so the
            // loading row and the disabled button do not stay on screen.
            dialog.setOnCancelListener { btnBatal.performClick() }
            dialog.show()

        },3000)
    }

    fun provider(){
        // The list items come from R.array.provider, but the stored name comes from the fixed
        // mapping below.
        AlertDialog.Builder(this)
            .setItems(R.array.provider,object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, which: Int) {
                    // Indexes 0 to 3 map to fixed names. Any other index leaves provider as it
                    // was, and the label is set to that earlier value.
                    when(which){
                        0 -> provider = "Biznet"
                        1 -> provider = "MNC"
                        2 -> provider = "First Media"
                        3 -> provider = "My Republic"
                    }
                    findViewById<TextView>(R.id.text_pilih_provider)?.text = provider
                }

            }).create().show()
    }

    fun applyVoucher(){
        // The spinner takes the separator's place during a 3000 ms wait. The status banner then
        // shows the success text with the promo price, or the inactive text with the price row
        // hidden.
        findViewById<ProgressBar>(R.id.pb_loading_voucher)?.visible()
        findViewById<View>(R.id.view_separator)?.gone()
        val kodeVoucher = findViewById<EditText>(R.id.edit_text_kode_voucher)?.text.toString()
        Handler().postDelayed({
            findViewById<ProgressBar>(R.id.pb_loading_voucher)?.gone()
            findViewById<View>(R.id.view_separator)?.visible()
            findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visible()
           if(status) {
               findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(Color.parseColor("#4caf50"))
               findViewById<TextView>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_promo_berhasil)
               findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.visible()
           }else{
               findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(Color.parseColor("#f44336"))
               findViewById<TextView>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_sudah_tidak_aktif)
               findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.gone()
            }

        },3000)

    }
    /**
     * The status banner is hidden if it is showing. When status is true, the voucher field and
     * Apply are disabled so that an applied code cannot be edited; otherwise the field is enabled
     * again for another code.
     */
    fun tutupStatusVoucher(){
        if(findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visibility == View.VISIBLE){
            findViewById<RelativeLayout>(R.id.rl_status_voucher)?.gone()
        }

        if(status){
            findViewById<EditText>(R.id.edit_text_kode_voucher)?.disable()
            findViewById<Button>(R.id.btn_apply)?.disable()
        }else{
            findViewById<EditText>(R.id.edit_text_kode_voucher)?.enable()
        }

    }
}
