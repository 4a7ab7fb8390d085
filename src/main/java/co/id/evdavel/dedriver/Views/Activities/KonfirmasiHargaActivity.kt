/*
 * Lets the driver enter an amount in a currency-formatted field before continuing a "deshop",
 * "defood" or "deexpress" flow, chosen by the "TYPE" intent extra. setView reads TYPE once and
 * shows the matching title icon. onClick later uses the same stored TYPE to pick which wireframe
 * opens the next screen. The continue button's enabled state follows the amount field through the
 * text watcher.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.CurrencyTextWatcher
import kotlinx.android.synthetic.main.activity_konfirmasi_harga.*

class KonfirmasiHargaActivity : AppCompatActivity(), View.OnClickListener {

    //  Reference
    private var TYPE: String? = null

    // The toolbar is set up before setView, so the title icon is placed inside an action bar that
    // is already configured.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_konfirmasi_harga)

        setToolbar()
        setView()
    }


    //  SetupView
    internal fun setView() {
        //  get reference from intent
        val mIntent = intent
        // TYPE is null when the intent has no extras. Kotlin's null-safe equals then never
        // matches, so no icon is set and the continue button does nothing.
        TYPE = mIntent.extras?.getString("TYPE")

        // The match ignores case, so "DeFood" selects the defood icon.
        if (TYPE.equals("deshop", true)) {
            img_title?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
        } else if (TYPE.equals("defood", true)) {
            img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
        } else if (TYPE.equals("deexpress", true)) {
            img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)
        }

        btn_lanjutkan?.setOnClickListener(this)

        // The watcher receives the same field it watches, so the currency formatting and the
        // button toggle act on one view.
        edit_jumlah_tagihan?.addTextChangedListener(TW(edit_jumlah_tagihan))
    }

    //  Set Toolbar
    internal fun setToolbar() {
        //  Reset Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
        }
    }


    //  Set Listener
    override fun onClick(v: View) {
        // If btn_lanjutkan is null, the compared id is null, never matches, and the click is
        // ignored.
        val id = v.id
        when {
            id == btn_lanjutkan?.id -> {
                when {
                    TYPE.equals("deshop", true) -> {
                        DeshopWireframe.getInstance().toUnggahFotoView(this)
                    }
                    TYPE.equals("defood", true) -> {
                        DefoodWireframe.getInstance().toUnggahFotoView(this)
                    }
                    TYPE.equals("deexpress", true) -> {
                        // Unlike the other two types, deexpress goes to a recipient-information
                        // step and passes an empty string.
                        DeexpressWireframe.getInstance().toInformasiPenerimaView(this, "")
                    }
                }
            }
        }
    }


    //  Currency TextWatcher
    private inner class TW(editText: EditText): CurrencyTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)

            // The trim drops every character up to a space, including control characters. Input of
            // only spaces leaves nothing and disables the button, while "10.000" enables it.
            btn_lanjutkan?.isEnabled = (edit_jumlah_tagihan?.text.toString().trim { it <= ' ' }.isNotEmpty())
        }
    }
}
