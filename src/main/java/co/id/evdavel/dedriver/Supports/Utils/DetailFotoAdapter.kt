/*
 * ViewPager adapter that creates a plain ImageView for each page and loads its url with Glide. It
 * removes the view when the pager destroys the page, and a null list yields no pages.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

/**
 * One page per image url, the image fitted to the page.
 */
class DetailFotoAdapter(private val activity: Activity, private val imgURLs: ArrayList<String>?) : PagerAdapter() {

    override fun getCount(): Int = imgURLs?.size ?: 0

    /**
     * instantiateItem returns the view itself as the page key, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(activity).load(imgURLs?.get(position)).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
