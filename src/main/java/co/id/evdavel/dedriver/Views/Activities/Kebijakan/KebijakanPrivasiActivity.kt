/*
 * Shows the privacy policy as two language tabs. Each tab is a KebijakanFragment built from a web
 * page address and added with a label to a FragmentAdapter. A ViewPager pages through that
 * adapter, and a TabLayout tied to the pager gives one tab per page. The toolbar is set up first
 * and supplies the up arrow, which acts as back.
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

class KebijakanPrivasiActivity:AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kebijakan_privasi)

        setToolbar()
        setTab()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setTab() {
        val mFragmentAdapter = FragmentAdapter(supportFragmentManager,true)
        // Pages appear in the order they are added: Indonesian first, then English. The second
        // argument is the label for each page.
        mFragmentAdapter.addFragment(KebijakanFragment.newInstance("http://www.courier.example/webview/kebijakan_privacyID.html"),"BAHASA INDONESIA")
        mFragmentAdapter.addFragment(KebijakanFragment.newInstance("http://www.courier.example/webview/kebijakan_privacyEN.html"),"ENGLISH")

        val viewPager = findViewById<ViewPager>(R.id.pager_kebijakan)
        viewPager?.adapter = mFragmentAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // The pager is looked up again by the same id, so the tabs bind to the same pager. This
        // must run after the adapter is set, because the tabs are built from the adapter the pager
        // holds at this point.
        tabLayout?.setupWithViewPager(findViewById<ViewPager>(R.id.pager_kebijakan))
    }

    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }
}
