/*
 * Shows the screen a driver sees before starting a job. onCreate inflates the layout and then sets
 * up a toolbar with no title, and setView then attaches the listeners. setView has to run after
 * setContentView, because every lookup uses findViewById on that layout. Tapping the toggle row
 * shows or hides the address container. The detail button opens order detail through the
 * wireframe, and switching the start switch on moves to the finish-job screen.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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

/**
 * sebelum mulai bekerja
 */
class DeexpressMulaiPekerjaanActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_mulai_pekerjaan)
        setToolbar()
        setView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares v.id with an id looked up from the layout; if that view is
            // missing the lookup gives null, which never equals v.id, so the branch is skipped.
            findViewById<RelativeLayout>(R.id.btn_toggle)?.id -> {
                // isShown is true only when the container and all its ancestors are visible, so a
                // hidden parent makes this tap show the container.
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
     * Returning true lets the inflated menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_mulai_pekerjaan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setView() {
        findViewById<RelativeLayout>(R.id.btn_toggle)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_detail)?.setOnClickListener(this)
        // Only turning the switch on navigates; turning it off does nothing.
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                DeexpressWireframe.getInstance().toSelesaiPekerjaanView(applicationContext)
            }
        }
    }

    /** mengatur toolbar */
    private fun setToolbar() {
        // The toolbar becomes the action bar so the inflated menu appears on it.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
