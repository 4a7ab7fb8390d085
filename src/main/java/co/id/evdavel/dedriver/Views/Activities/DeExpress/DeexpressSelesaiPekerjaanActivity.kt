/*
 * Shows the screen for finishing a job, with the same layout setup, title-less toolbar and click
 * handling as the start screen. setView runs after setContentView so that the findViewById lookups
 * resolve. Clicks on the toggle row and the detail button come into onClick, which matches them by
 * id.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible

class DeexpressSelesaiPekerjaanActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_selesai_pekerjaan)
        setToolbar()
        setView()
    }

    override fun onClick(v: View) {
        // Branch values are ids read from the layout, and a missing view yields null, which never
        // matches.
        when (v.id) {
            findViewById<RelativeLayout>(R.id.btn_toggle)?.id -> {
                // isShown checks the ancestors too, so a container under a hidden parent counts as
                // hidden and gets made visible.
                if (findViewById<LinearLayout>(R.id.container_alamat)?.isShown == true) {
                    findViewById<LinearLayout>(R.id.container_alamat)?.gone()
                } else {
                    findViewById<LinearLayout>(R.id.container_alamat)?.visible()
                }
            }
            findViewById<TextView>(R.id.btn_detail)?.id -> DeexpressWireframe.getInstance().toDetailPesananView(this)
        }
    }

    /**
     * The activity itself handles clicks for both views, which is why it implements
     * View.OnClickListener.
     */
    private fun setView() {
        findViewById<RelativeLayout>(R.id.btn_toggle)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_detail)?.setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.switch_pekerjaan_selesai)?.setOnCheckedChangeListener { _, _ ->
        }
    }

    /** mengatur toolbar */
    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
