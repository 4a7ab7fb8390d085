/*
 * Shows the balance history in two tabs: incoming top-ups first and outgoing withdrawals second.
 * Each tab is a fragment held by a FragmentAdapter behind a ViewPager, and the TabLayout is linked
 * to the pager so tabs and pages stay in step. Up navigation is sent to onBackPressed.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Views.Fragments.Desaldo.TransaksiTopupFragment
import co.id.evdavel.dedriver.Views.Fragments.Desaldo.TransaksiWithdrawFragment
import com.google.android.material.tabs.TabLayout

class DesaldoTransaksiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_transaksi)
        setView()
    }

    /**
     * Returning true marks the Up press as handled after going back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setView() {
        setToolbar()
        // The order of the addFragment calls sets the tab order, so the top-up fragment is at
        // position 0.
        val adapter = FragmentAdapter(supportFragmentManager, true)
        adapter.addFragment(TransaksiTopupFragment(), "PEMASUKAN")
        adapter.addFragment(TransaksiWithdrawFragment(), "PENGELUARAN")
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = adapter
        // setupWithViewPager builds the tabs from the pager adapter's page titles and keeps the
        // selected tab and page in step.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
