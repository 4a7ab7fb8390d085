/*
 * Wraps ViewPager so touch paging can be switched off at run time. While the flag is false, both
 * touch handlers return false without consulting ViewPager, so swipes neither start nor move a
 * page change.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class AntiSwipeViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setPaginEnabled(false) is
     * called.
     */
    private var paginEnabled = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (paginEnabled) {
            return super.onTouchEvent(event)
        }

        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (paginEnabled) {
            return super.onInterceptTouchEvent(event)
        }

        return false
    }

    fun setPaginEnabled(enabled: Boolean) {
        paginEnabled = enabled
    }
}
