/*
 * Displays the shared order-list layout with its progress bar hidden and loads no data, so only
 * the layout's static content is visible.
 */
package co.id.evdavel.dedriver.Views.Fragments.ListPesanan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import co.id.evdavel.dedriver.R

class ListPesananDeshopFragment : Fragment() {
    lateinit var content: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        content =  inflater.inflate(R.layout.fragment_list_pesanan_, container, false)
        setView()
        return content
    }

    private fun setView() {
        // Hides the spinner, since no request here would ever hide it.
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = ProgressBar.GONE
    }

}
