/*
 * Shows an order-history screen whose toolbar up arrow acts as the back button. The "TYPE" extra
 * from the launching intent is read into a field during creation, before the toolbar and view are
 * set up.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.id.evdavel.dedriver.R

class RiwayatPesananActivity : AppCompatActivity() {

    private var TYPE: String? = null
    private var imgResource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_pesanan)

        this.TYPE = intent.extras?.getString("TYPE")

        setToolbar()
        setView()
    }

    /**
     * Returning true marks the up navigation as handled once the back action has run.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setView() {
    }
}
