/*
 * Builds the same two-tab pager and toolbar setup as ListrikView and adds a contact picker that
 * fills in a phone number. onCreate inflates the layout, configures the toolbar and pager, then
 * wires img_contact to cariKontak and text_top_up to DesaldoWireframe. cariKontak launches a phone
 * picker tagged with REQUEST_SELECT_CONTACT. onActivityResult matches that code, queries the
 * picked entry for its number and writes it into edit_text_number.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Views.Fragments.DePayment.PaketDataFragment
import co.id.evdavel.dedriver.Views.Fragments.DePayment.PulsaFragment
import com.google.android.material.tabs.TabLayout

class PulsaView : AppCompatActivity() {

    companion object {
        /**
         * Shared by the launch in cariKontak and the check in onActivityResult, so any result
         * carrying a different request code is ignored.
         */
        internal var REQUEST_SELECT_CONTACT = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulsa_view)
        setToolbar()
        setAdapter()

        findViewById<ImageView>(R.id.img_contact)?.setOnClickListener {
            cariKontak()
        }

        findViewById<TextView>(R.id.text_top_up)?.setOnClickListener {
            topUp()
        }

    }


    fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.text_pulsa_paket_data)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    fun setAdapter() {
        val adapter = FragmentAdapter(supportFragmentManager, true)
        adapter.addFragment(PulsaFragment(), "PULSA")
        adapter.addFragment(PaketDataFragment(), "PAKET DATA")
        findViewById<ViewPager>(R.id.viewPager)?.adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // The tab strip is the first child of the TabLayout
        val tabStrip = findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as LinearLayout
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = GradientDrawable()
        drawable.setColor(Color.GRAY)
        drawable.setSize(1, 1)
        tabStrip.dividerPadding = 20
        tabStrip.dividerDrawable = drawable
    }

    fun topUp() {
        DesaldoWireframe.toDesaldoTopupView(this)
    }


    fun cariKontak() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK)
        // The phone content type makes the picker list individual phone-number entries, so the
        // returned URI points at one number row rather than a whole contact.
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        // The picker is launched only when some activity can handle the intent, which avoids
        // ActivityNotFoundException. When none can, the tap does nothing.
        if (contactPickerIntent.resolveActivity(packageManager) != null)
            startActivityForResult(contactPickerIntent, REQUEST_SELECT_CONTACT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and results from other request codes fall through and leave the field
        // unchanged.
        if (requestCode == REQUEST_SELECT_CONTACT && resultCode == Activity.RESULT_OK) {
            val contactUri = data!!.data
            // Only the NUMBER column is requested, because the URI names a single phone row and
            // its first row holds the answer.
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor = contentResolver.query(contactUri!!, projection, null, null, null)
            // If the cursor returned is valid, get the phone number
            if (cursor != null && cursor.moveToFirst()) {
                val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val text = cursor.getString(numberIndex)
                // Replaces the field's text with the number exactly as stored, including any
                // spaces or symbols, with no formatting applied.
                findViewById<EditText>(R.id.edit_text_number)?.setText(text)
            }
            // The cursor is closed on every path through this branch, including the empty-result
            // case, so it is released.
            cursor?.close()
        }
    }
}
