/*
 * Shows a two-tab screen, INDIHOME and TELEPON, built in the same order as the BPJS screen.
 * onCreate sets a toolbar titled from text_indihome_, builds the pager and tabs, and wires the
 * top-up text to the Desaldo top-up screen.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Views.Fragments.DePayment.IndihomeFragment
import co.id.evdavel.dedriver.Views.Fragments.DePayment.TeleponFragment

import com.google.android.material.tabs.TabLayout

class IndihomeView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indihome_view)

        setToolbar()
        setAdapter()

        findViewById<TextView>(R.id.text_top_up)?.setOnClickListener { topUp() }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(getString(R.string.text_indihome_))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setAdapter() {
        // A new adapter is built on every onCreate and added to the activity's
        // supportFragmentManager.
        val adapter = FragmentAdapter(supportFragmentManager, true)
        adapter.addFragment(IndihomeFragment(), "INDIHOME")
        adapter.addFragment(TeleponFragment(), "TELEPON")

        findViewById<ViewPager>(R.id.viewPager)?.setAdapter(adapter)
        // The tabs take their labels, INDIHOME and TELEPON, from the adapter, so the pager needs
        // its adapter before this call.
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        // The tab strip is the first child of the TabLayout
        val root = findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as LinearLayout

        // With two tabs, MIDDLE draws exactly one divider, between them.
        root.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = GradientDrawable()
        drawable.setColor(Color.GRAY)
        drawable.setSize(1, 1)
        // dividerPadding is in pixels and trims 20 px from each end of the vertical line.
        root.dividerPadding = 20
        root.dividerDrawable = drawable
    }

    private fun topUp(){
        // The same top-up route as the BPJS screen, started from this activity.
        DesaldoWireframe.toDesaldoTopupView(this)
    }

}
