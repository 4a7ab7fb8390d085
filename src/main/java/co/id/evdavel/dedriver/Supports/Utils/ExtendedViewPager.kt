package co.id.evdavel.dedriver.Supports.Utils

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * The pager of the photo viewer (fragment_detail_foto_dialog_); it pages like a ViewPager.
 */
class ExtendedViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
