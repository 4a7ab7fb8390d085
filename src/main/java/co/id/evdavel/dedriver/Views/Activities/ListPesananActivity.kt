/*
 * Shows order lists on a tabbed screen made of one ViewPager holding three fragments, with tabs
 * titled DE-FOOD, DE-EXPRESS and DE-RIDE. onCreate sets up the toolbar, then the pager. The
 * TabLayout is then bound to the pager, and finally icons are put on the tabs that the binding
 * created.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Views.Fragments.ListPesanan.LisPesananDeRideFragment
import co.id.evdavel.dedriver.Views.Fragments.ListPesanan.ListPesananDeExpressFragment
import co.id.evdavel.dedriver.Views.Fragments.ListPesanan.ListPesananFragment

import com.google.android.material.tabs.TabLayout

class ListPesananActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_pesanan)

        setToolbar()
        setFragment()
    }

    /**
     * Treats the toolbar's up arrow like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setFragment() {
        val pager = findViewById<ViewPager>(R.id.pager)
        if (pager != null) {
            val adapter = FragmentAdapter(supportFragmentManager, true)
            // Only the food tab's fragment is created through instance with a "defood" key; the
            // other two use plain constructors.
            adapter.addFragment(ListPesananFragment.instance("defood"), "DE-FOOD")
            adapter.addFragment(ListPesananDeExpressFragment(), "DE-EXPRESS")
            adapter.addFragment(LisPesananDeRideFragment(), "DE-RIDE")
            pager.adapter = adapter
        }
        // Binding builds one tab per adapter page, using the titles given above, so this must run
        // before setTabIcons.
        findViewById<TabLayout>(R.id.tabs)?.setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        setTabIcons()
    }

    /**
     * The tab indices follow the order in which fragments were added in setFragment.
     */
    private fun setTabIcons() {
        findViewById<TabLayout>(R.id.tabs)?.getTabAt(0)?.setIcon(R.drawable.ic_defood_noborder_selector)
        findViewById<TabLayout>(R.id.tabs)?.getTabAt(1)?.setIcon(R.drawable.ic_deexpress_noborder_selector)
        findViewById<TabLayout>(R.id.tabs)?.getTabAt(2)?.setIcon(R.drawable.ic_de_ride_noborder_selector)
        findViewById<TabLayout>(R.id.tabs)?.getTabAt(3)?.setIcon(R.drawable.ic_deshop_noborder_selector)
    }
}
