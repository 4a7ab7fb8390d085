/*
 * Shows the terms of service as two language tabs, each a KebijakanFragment loading its own web
 * page. The fragments go into a FragmentAdapter shown by a ViewPager, and a TabLayout is tied to
 * that pager. The toolbar is set up before the tabs, and its up arrow behaves like back.
 */
package co.id.evdavel.dedriver.Views.Activities.Kebijakan

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Views.Fragments.KebijakanFragment
import com.google.android.material.tabs.TabLayout

class KetentuanLayananActivity:AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ketentuan_layanan)

        setToolbar()
        setTab()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setTab() {
        val mFragmentAdapter = FragmentAdapter(supportFragmentManager,true)
        // Tab order follows the order of addFragment calls, so Indonesian is first and English
        // second, each with the label passed alongside it.
        mFragmentAdapter.addFragment(KebijakanFragment.newInstance("http://www.courier.example/webview/ketentuan_layananID.html"),"BAHASA INDONESIA")
        mFragmentAdapter.addFragment(KebijakanFragment.newInstance("http://www.courier.example/webview/ketentuan_layananEN.html"),"ENGLISH")

        val viewPager = findViewById<ViewPager>(R.id.pager_kebijakan)
        viewPager?.adapter = mFragmentAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // This depends on the adapter having been set on the pager just above; reordering these
        // steps would leave the tabs without pages to mirror.
        tabLayout?.setupWithViewPager(findViewById<ViewPager>(R.id.pager_kebijakan))
    }

    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }
}
