package co.id.evdavel.dedriver.Supports.Utils.SearchView

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

/**
 * A search field laid over the toolbar: hidden until its menu item is tapped, hidden again when
 * the field loses focus.
 */
class MaterialSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val searchText = EditText(context)

    init {
        visibility = View.GONE
        searchText.hint = "Cari"
        searchText.setSingleLine()
        searchText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) visibility = View.GONE }
        addView(searchText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setMenuItem(item: MenuItem) {
        item.setOnMenuItemClickListener {
            visibility = View.VISIBLE
            searchText.requestFocus()
            true
        }
    }
}
