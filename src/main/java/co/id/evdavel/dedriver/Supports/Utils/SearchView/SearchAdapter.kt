/*
 * Supplies prefix-filtered suggestion rows to a list: the Filter narrows the suggestions array
 * into data, and getCount, getItem and getView read only data, so the list stays empty until a
 * non-empty constraint has been published. getView inflates list_suggest once per row and reuses
 * it through a holder kept in the view tag, and the four-argument constructor adds an icon and
 * end-ellipsizing.
 */
package co.id.evdavel.dedriver.Supports.Utils.SearchView

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import co.id.evdavel.dedriver.R

class SearchAdapter(context: Context, private var suggestions: Array<String>) : BaseAdapter(), Filterable {
    
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    
    /**
     * Starts empty and is replaced only by publishResults, never copied from the suggestions array
     * directly.
     */
    private var data: List<String> = ArrayList()
    private var suggestionIcon: Drawable? = null
    
    /**
     * Null when the two-argument constructor is used; getView ellipsizes only when this is true,
     * so null behaves as false.
     */
    private var ellipsize: Boolean? = null

    private inner class SuggestionsViewHolder(convertView: View) {
        var textView: TextView
        var imageView: ImageView? = null

        init {
            textView = convertView.findViewById<View>(R.id.suggestion_text) as TextView
            // The icon is read once, when a holder is created, so every row shows the same
            // drawable; without an icon the image view is not looked up and stays null.
            if (suggestionIcon != null) {
                imageView = convertView.findViewById<View>(R.id.suggestion_icon) as ImageView
                imageView?.setImageDrawable(suggestionIcon)
            }
        }
    }
    
    constructor(context: Context, suggestions: Array<String>,
                suggestionIcon: Drawable, ellipsize: Boolean) : this(context, suggestions) {
        this.suggestionIcon = suggestionIcon
        this.ellipsize = ellipsize
    }
    
    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

                val filterResults = Filter.FilterResults()
                // An empty constraint leaves values null, which publishResults ignores, so the
                // previous matches stay on screen.
                if (!TextUtils.isEmpty(constraint)) {

                    val filteredSuggestions = ArrayList<String>()
                    for (item in suggestions) {
                        // Case-insensitive prefix match: the constraint "ap" keeps "Apple" and
                        // "apricot" but not "grape".
                        if (item.toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            filteredSuggestions.add(item)
                    }
                    filterResults.values = filteredSuggestions
                    filterResults.count = filteredSuggestions.size
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
                if (results.values != null) {
                    data = results.values as List<String>
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: SuggestionsViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_suggest, parent, false)
            viewHolder = SuggestionsViewHolder(convertView)
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups in
            // the else branch.
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as SuggestionsViewHolder
        }

        val suggestion = getItem(position) as String
        viewHolder.textView.text = suggestion
        if (ellipsize == true) {
            viewHolder.textView.setSingleLine()
            viewHolder.textView.ellipsize = TextUtils.TruncateAt.END
        }

        return convertView!!
    }

}
