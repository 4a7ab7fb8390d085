/*
 * Displays a web page whose address is passed through newInstance into the argument bundle and
 * read back in onCreateView.
 */
package co.id.evdavel.dedriver.Views.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import co.id.evdavel.dedriver.R

class KebijakanFragment : Fragment() {

    lateinit var content:View
    companion object {
        private var URLArgs: String = "URL"

        /**
         * The argument bundle survives system re-creation of the fragment, unlike a constructor
         * parameter.
         */
        fun newInstance(URL:String):KebijakanFragment {
            val fragment = KebijakanFragment()
            val bundle = Bundle()
            bundle.putString(URLArgs, URL)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        content =  inflater.inflate(R.layout.fragment_kebijakan_, container, false)
        // Throws when the fragment was built without newInstance, since arguments are then null.
        var mData:String? = arguments!!.getString(URLArgs)
        content.findViewById<WebView>(R.id.webview).loadUrl(mData)
        content.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        // Keeps link navigation inside this WebView rather than opening another app.
        content.findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        return content
    }

}
