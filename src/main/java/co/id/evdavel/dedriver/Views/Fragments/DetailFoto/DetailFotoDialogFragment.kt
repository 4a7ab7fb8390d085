/*
 * Shows a list of image URL strings in a full-screen dialog, paging through them with a pager and
 * marking the current page with a row of indicator dots. newInstance puts the list and start index
 * into the arguments, and onCreate reads them back before onCreateView inflates the layout and
 * calls setViewPager. setViewPager builds the dots array, which onPageSelected then shares to move
 * the highlight as pages change. The close button dismisses the dialog.
 */
package co.id.evdavel.dedriver.Views.Fragments.DetailFoto

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.DetailFotoAdapter
import co.id.evdavel.dedriver.Supports.Utils.ExtendedViewPager

import java.util.ArrayList

class DetailFotoDialogFragment : DialogFragment(), ViewPager.OnPageChangeListener, View.OnClickListener{
    lateinit var content : View
    internal var imgURLs : ArrayList<String>? = null
    internal var position = 0
    /**
     * One entry per adapter page, created in setViewPager; onPageSelected expects it to be filled
     * already.
     */
    private var dots : Array<ImageView?>? = null
    private var dotsCount = 0

    companion object {
        fun newInstance(imgUrls : ArrayList<String>, position : Int): DetailFotoDialogFragment {
            val fragment = DetailFotoDialogFragment()
            val bundle = Bundle().apply {
                // The keys "IMGs" and "POS" must match the ones onCreate reads.
                putStringArrayList("IMGs", imgUrls)
                putInt("POS", position)
            }
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs here, before the dialog is built, so the full-screen theme takes effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        imgURLs = arguments.getStringArrayList("IMGs")
        position = arguments.getInt("POS")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        content = inflater.inflate(R.layout.fragment_detail_foto_dialog_, container, false)

        content.findViewById<AppCompatImageButton>(R.id.btn_close)?.setOnClickListener(this)
        setViewPager()

        return content
    }

    internal fun setViewPager() {
        val adapters = DetailFotoAdapter(activity, imgURLs)
        content.findViewById<ExtendedViewPager>(R.id.pager)?.adapter = adapters
        // The listener is added only after the start page is set, so the starting dot is
        // highlighted directly at the end of this method.
        content.findViewById<ExtendedViewPager>(R.id.pager)?.currentItem = position
        content.findViewById<ExtendedViewPager>(R.id.pager)?.addOnPageChangeListener(this)

        // One indicator dot per page
        dotsCount = adapters.count
        dots = arrayOfNulls(dotsCount)

        for (i in 0..dotsCount-1){
            dots!![i] = ImageView(activity)
            dots!![i]?.setImageDrawable(ContextCompat.getDrawable(activity,
                R.drawable.indicator_view_nonselected
            ))
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Margins are in pixels, giving 10 on each side of every dot.
            params.setMargins(10, 0, 10, 0)
            content.findViewById<LinearLayout>(R.id.pager_indicator)?.addView(dots!![i], params)
        }

        // The position must be between 0 and dotsCount - 1; with 4 images and position 2, dots 0,
        // 1 and 3 stay unselected and dot 2 is highlighted.
        dots!![position]?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.indicator_view_selected))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Every dot is reset first so only one stays highlighted; moving from page 1 to page 2
        // clears dot 1 before marking dot 2.
        for (i in 0..dotsCount-1){
            dots!![i]?.setImageDrawable(ContextCompat.getDrawable(activity,
                R.drawable.indicator_view_nonselected
            ))
        }

        dots!![position]?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.indicator_view_selected))
    }

    override fun onClick(v: View) {
        when(v.id){
            // The clicked view's id is matched against the close button's id, and other ids do
            // nothing.
            content.findViewById<AppCompatImageButton>(R.id.btn_close).id ->{
                dismiss()
            }
        }
    }
}
