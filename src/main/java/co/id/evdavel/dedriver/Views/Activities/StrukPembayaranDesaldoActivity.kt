/*
 * Shows a payment-receipt screen whose header image depends on the "TYPE" intent extra, with one
 * button that leads to the home screen through HomeWireframe. The activity registers itself as
 * that button's click listener in setView, so onClick only acts once setView has run.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.R

class StrukPembayaranDesaldoActivity : AppCompatActivity(), View.OnClickListener {

    private var TYPE: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_struk_pembayaran_desaldo)

        setToolbar()
        setView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The clicked view's id is matched against the id of the button looked up at click
            // time; if the button is missing this branch value is null, so nothing matches.
            findViewById<AppCompatButton>(R.id.btn_kembali_ke_halaman_utama)?.id -> {
                HomeWireframe.getInstance().toView(this)
            }
        }
    }

    private fun setToolbar() {
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setView() {
        this.TYPE = intent.extras?.getString("TYPE")
        findViewById<AppCompatButton>(R.id.btn_kembali_ke_halaman_utama)?.setOnClickListener(this)

        // Matching ignores case, so "DeFood" picks the same image as "defood"; a null or
        // unrecognised TYPE leaves the image the layout already holds.
        if ((this.TYPE).equals("deshop", true)) {
            findViewById<ImageView>(R.id.img_struk)?.setImageResource(R.drawable.ic_de_shop_octagon_red)
        } else if ((this.TYPE).equals("defood", true)) {
            findViewById<ImageView>(R.id.img_struk)?.setImageResource(R.drawable.ic_de_food_octagon_orange)
        } else if ((this.TYPE).equals("deexpress", true)) {
            findViewById<ImageView>(R.id.img_struk)?.setImageResource(R.drawable.ic_de_express_purple)
        }
    }
}
