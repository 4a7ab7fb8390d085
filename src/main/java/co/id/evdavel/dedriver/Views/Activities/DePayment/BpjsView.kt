/*
 * Shows a two-tab screen, KESEHATAN and KETENAGAKERJAAN, paged by a ViewPager and labelled by a
 * TabLayout. onCreate installs the toolbar first, then the pager and tabs, then wires the top-up
 * text to the Desaldo top-up screen.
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
import co.id.evdavel.dedriver.Views.Fragments.DePayment.KesehatanFragment
import co.id.evdavel.dedriver.Views.Fragments.DePayment.KetenagaKerjaanFragment

import com.google.android.material.tabs.TabLayout

class BpjsView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bpjs_view)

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
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.text_bpjs)
    }

    private fun setAdapter() {
        val adapter = FragmentAdapter(supportFragmentManager, true)
        adapter.addFragment(KesehatanFragment(), "KESEHATAN")
        adapter.addFragment(KetenagaKerjaanFragment(), "KETENAGAKERJAAN")

        findViewById<ViewPager>(R.id.viewPager)?.setAdapter(adapter)
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // already be set on the pager.
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        // The tab strip is the first child of the TabLayout
        val root = findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as LinearLayout

        // MIDDLE draws dividers only between children, so the two tabs get one line between them
        // and none at the edges.
        root.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = GradientDrawable()
        drawable.setColor(Color.GRAY)
        // The 1x1 size gives the divider a 1 px width; its height follows the strip, inset 20 px
        // at top and bottom by dividerPadding.
        drawable.setSize(1, 1)
        root.dividerPadding = 20
        root.dividerDrawable = drawable
    }

    private fun topUp(){
        // Passes this activity so the wireframe can start the top-up screen from it.
        DesaldoWireframe.toDesaldoTopupView(this)
    }

}
