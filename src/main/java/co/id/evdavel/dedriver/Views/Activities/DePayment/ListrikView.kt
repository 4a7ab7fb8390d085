/*
 * Hosts a two-tab pager screen: onCreate inflates the layout, setToolbar installs the toolbar with
 * an up arrow, and setAdapter fills a ViewPager with two fragments and links it to the TabLayout.
 * Both setup methods look up views by id, so they must follow setContentView.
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
import co.id.evdavel.dedriver.Views.Fragments.DePayment.TagihanListrikFragment
import co.id.evdavel.dedriver.Views.Fragments.DePayment.TokenListriFragment
import com.google.android.material.tabs.TabLayout

class ListrikView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listrik_view)
        setToolbar()
        setAdapter()

        findViewById<TextView>(R.id.text_top_up)?.setOnClickListener {
            topUp()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like back, and returning true marks the navigation as handled.
        onBackPressed()
        return true
    }


    fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.text_listrik_pln)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    fun setAdapter() {
        // Fragments are added in tab order, so TokenListriFragment becomes the first page.
        val adapter = FragmentAdapter(supportFragmentManager, true)
        adapter.addFragment(TokenListriFragment(), "TOKEN LISTRIK")
        adapter.addFragment(TagihanListrikFragment(), "TAGIHAN LISTRIK")
        findViewById<ViewPager>(R.id.viewPager)?.adapter = adapter
        // This must follow the adapter assignment, since one tab is built per adapter page.
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // The tab strip is the first child of the TabLayout
        val tabStrip = findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as LinearLayout
        // Dividers appear only between adjacent tabs, so two tabs give one line and none at the
        // edges.
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = GradientDrawable()
        drawable.setColor(Color.GRAY)
        // A 1x1 pixel drawable makes a one-pixel-wide line, and dividerPadding trims 20 pixels
        // from each end of it.
        drawable.setSize(1, 1)
        tabStrip.dividerPadding = 20
        tabStrip.dividerDrawable = drawable
    }

    fun topUp() {
        DesaldoWireframe.toDesaldoTopupView(this)
    }


}
