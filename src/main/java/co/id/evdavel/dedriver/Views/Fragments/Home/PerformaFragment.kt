/*
 * Shows a driver's performance for a chosen day, week or month: order counts, a rounded rating,
 * and point and bonus totals with two badge images. The toolbar menu switches among the three
 * CalendarType modes. Daily mode uses a pager of week calendars whose day picks arrive in
 * onCalendarSelected. Weekly and monthly modes step an offset with the prev/next buttons into
 * setRangeCalendar. Every path ends in getPerforma, which builds "year-month-day" strings and
 * starts two presenter requests; counts return through getPerformaSuccess, and point data returns
 * through networkState into requestSuccess.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import co.id.evdavel.dedriver.BuildConfig
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.DeFood.CountRatingView
import co.id.evdavel.dedriver.Modules.GetPerforma.GetPerformaInteractor
import co.id.evdavel.dedriver.Modules.GetPerforma.GetPerformaPresenter
import co.id.evdavel.dedriver.Modules.GetPerforma.GetPerformaView
import co.id.evdavel.dedriver.Modules.ListPesanan.Wireframe.ListPesananWireframe
import co.id.evdavel.dedriver.Modules.OnCalendarSelectedListener
import co.id.evdavel.dedriver.Modules.Ulasan.CountRating.CountRatingInteractor
import co.id.evdavel.dedriver.Modules.Ulasan.CountRating.CountRatingPresenter
import co.id.evdavel.dedriver.Modules.Ulasan.UlasanWireframe
import co.id.evdavel.dedriver.Modules.getpoint.GetPointPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SimpleCache
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Fragments.Calendar.CalendarFragment
import co.id.evdavel.dedriver.Views.Fragments.ListPesanan.ListPesananDeCar

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_performa.*

import org.json.JSONObject

/**
 * Acts as its own listener for clicks, toolbar items, pager page changes and calendar picks, and
 * as the callback target for the rating and performance presenters.
 */
class PerformaFragment : Fragment(), View.OnClickListener, OnCalendarSelectedListener, ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, CountRatingView, GetPerformaView,
    ViewNetworkState, IView {
    /**
     * Holds the 101 week-calendar pages built in setView; action_calendar reads its count with !!,
     * so setView must have run first.
     */
    private var adapter: FragmentAdapter?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_performa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after inflation, because setView reaches the synthetic view properties, which
        // resolve against the fragment's view.
        setView()
    }

    // CountRating Presenter
    private val countRatingPresenter by lazy { context?.let { CountRatingPresenter(CountRatingInteractor(AppApiClient.MainClient()), this, it) }  }

    // Performa Presenter
    private val getPerformaPresenter by lazy { context?.let { GetPerformaPresenter(GetPerformaInteractor(AppApiClient.MainClient()), this, it) }  }

    // Get Point
    private val presenterGetPoint by lazy { activity?.let { GetPointPresenter(this, it) }  }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The rating is fetched once here and not again when the period changes; the lazy
        // presenter is null when no context is attached, and then nothing is requested.
        countRatingPresenter?.getCountRating()
    }

    /**
     * Lazy, so one instance is reused; setView clears its time fields to midnight, and
     * action_calendar reuses it to go back to that day.
     */
    private val calendarSelected : Calendar by lazy { Calendar.getInstance() }
    /**
     * Writes the selected day under CalendarFragment.SELECTED_DATE, the key the calendar pages
     * read.
     */
    private val simpleCache by lazy { SimpleCache(context)  }
    /**
     * Decides how setRangeCalendar reads the offset: mingguan as weeks, anything else as months.
     */
    private var calendarType = CalendarType.harian
    /**
     * Offset from the current period: 0 is the current week or month, -1 the previous one. Each
     * mode switch resets it to 0, and positive values reach future periods.
     */
    private var positionCalendarRange = 0
    /**
     * Indexed by Calendar.MONTH (0 to 11); arrHari below is indexed by DAY_OF_WEEK - 1, so Sunday
     * is 0. Both are null without an activity.
     */
    private val arrBulan : Array<String>? by lazy { activity?.resources?.getStringArray(R.array.arr_bulan_panjang) }
    private val arrHari : Array<String>? by lazy {  activity?.resources?.getStringArray(R.array.arr_hari_panjang) }

    /**
     * Each assignment dispatches by state type to the IView handlers below; the initial Create
     * value matches no branch and does nothing.
     */
    override var networkState : NetworkingState by Delegates.observable<NetworkingState>(NetworkingState.Create()) {
        _, _, state ->
        when(state) {
            is NetworkingState.ShowLoading -> { this.showLoading(state.status) }
            is NetworkingState.ResponseSuccess -> this.requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> this.requestFailure(state.respon)
            is NetworkingState.ResponseUpdate -> this.requestUpdate(state.respon)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == btn_list_pesanan?.id) {
            // The "decar" build flavor opens ListPesananDeCar directly; other flavors go through
            // the order-list wireframe.
            if (BuildConfig.FLAVOR == "decar")
                startActivity(Intent(activity, ListPesananDeCar::class.java))
            else
                ListPesananWireframe.getInstance().toView(activity)
        } else if (v?.id == btn_next?.id) {
            // Moves one week or month forward and refetches; prev below does the same one step
            // back.
            positionCalendarRange += 1
            setRangeCalendar(positionCalendarRange)
        } else if (v?.id == btn_prev?.id) {
            positionCalendarRange -= 1
            setRangeCalendar(positionCalendarRange)
        } else if (v?.id == btn_ulasan?.id) {
            UlasanWireframe.getInstance().toView(activity)
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean { when (item?.itemId) {
        // Daily mode shows the pager and hides the range bar but does not refetch; data changes
        // only when a day is picked or action_calendar is used.
        R.id.menu_harian -> {
            text_bonus?.text = "Bonus Hari Ini"
            calendarType = CalendarType.harian
            pager_calendar?.visible()
            container_range_calendar?.gone()
            positionCalendarRange = 0
            return true
        }
        // Weekly and monthly modes fetch the current period right away through
        // setRangeCalendar(0).
        R.id.menu_mingguan -> {
            text_bonus?.text = "Bonus"
            calendarType = CalendarType.mingguan
            pager_calendar?.gone()
            container_range_calendar?.visible()
            positionCalendarRange = 0
            setRangeCalendar(0)
            return true
        }
        R.id.menu_bulanan -> {
            text_bonus?.text = "Bonus"
            calendarType = CalendarType.bulanan
            pager_calendar?.gone()
            container_range_calendar?.visible()
            positionCalendarRange = 0
            setRangeCalendar(0)
            return true
        }
        // Returns to the current period. In daily mode it stores today again, reloads today's data
        // and moves to the last pager page. It calls onPageSelected itself so that page redraws
        // even when the pager is already on it.
        R.id.action_calendar -> {
            when (calendarType) {
                CalendarType.harian -> {
                    simpleCache.putLong(CalendarFragment.SELECTED_DATE, calendarSelected.timeInMillis)
                    onCalendarSelected(calendarSelected.timeInMillis)
                    pager_calendar?.setCurrentItem((adapter?.getCount()!! - 1))
                    onPageSelected((adapter?.getCount()!! - 1))
                }
                CalendarType.mingguan -> {
                    setRangeCalendar(0)
                }
                CalendarType.bulanan -> {
                    setRangeCalendar(0)
                }
            }
        }
    }; return false}

    /**
     * Expects millis at local midnight. The label shows month, year and a day suffix, and one
     * day's data is requested by passing the same date as start and end.
     */
    override fun onCalendarSelected(millis : Long) {
        val calContainer = getCalFromMillis(millis)

        // Exact millisecond matches against today's and yesterday's midnight pick "Hari Ini" or
        // "Kemarin"; any other day shows its weekday name, e.g. a Wednesday gives DAY_OF_WEEK 4,
        // so index 3.
        var day = if (millis == getNow().timeInMillis) " | Hari Ini" else if (millis == getAnotherDay(-1).timeInMillis) " | Kemarin" else " | ${arrHari?.get(calContainer.get(Calendar.DAY_OF_WEEK)-1)}"
        var tanggal = calContainer.get(Calendar.DAY_OF_MONTH).toString()
        var bulan = arrBulan?.get(calContainer.get(Calendar.MONTH))
        var tahun = calContainer.get(Calendar.YEAR).toString()

        txt_title?.text = "${bulan} ${tahun} ${day}"

        // Calendar.MONTH is zero-based, so month index 2 becomes 3. Parts are not zero-padded: day
        // 5 of that month gives "year-3-5".
        var monthFinish = calContainer.get(Calendar.MONTH) + 1

        var startEndDate = "${tahun}-${monthFinish}-${tanggal}"

        getPerforma(startEndDate, startEndDate)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Redraws the selected week page. If the adapter or its list is null, the non-null cast throws
     * NullPointerException, which is caught so the page change is ignored.
     */
    override fun onPageSelected(position: Int) {
        try {
            (adapter?.getmFragments()?.get(position) as CalendarFragment).setView()
        } catch (e : NullPointerException) {}
    }

    override fun onPageScrollStateChanged(state: Int) {}

    // CountRating Callback
    override fun getCountRatingFailure(message: String) {
        // Late responses are dropped once the activity is gone or finishing, so no views of a
        // closed screen are touched.
        if (activity == null) return
        if (activity?.isFinishing!!) return

        progress_rating?.gone()
    }

    override fun getCountRatingSuccess(count: Double) {
        if (activity == null) return
        if (activity?.isFinishing!!) return

        progress_rating?.gone()

        // Rounds to the nearest half star: 4.3 / 0.5 = 8.6, which rounds to 9, and 9 * 0.5 shows
        // 4.5.
        val ratingValue = Math.round(count / .5)

        rating_bar_list_tukang?.rating = (ratingValue * 0.5).toFloat()
        txt_rating?.text = "(${ratingValue*0.5})"
    }

    // Performa Callback
    override fun getPerformaFailed(message: String) {
        if (activity == null) return
        if (activity?.isFinishing!!) return

        progress_bar?.gone()
    }

    /**
     * Fills the four order counters for the requested range; the values arrive already counted.
     */
    override fun getPerformaSuccess(total: Int, complete: Int, cancel: Int, skip: Int) {
        if (activity == null) return
        if (activity?.isFinishing!!) return

        progress_bar?.gone()

        txt_cancel?.text = "$cancel"
        txt_complete?.text = "$complete"
        txt_skip?.text = "$skip"
        txt_total?.text = "$total"
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; the loading flag toggles the
     * same progress bar as getPerforma.
     */
    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            if (status) {
                progress_bar?.visible()
            } else {
                progress_bar?.gone()
            }
        }
    }

    /**
     * Only Pair results tagged "get_point" are handled. The second value is JSON text, with point
     * and bonus either nested under "summary" (itself parsed again from a string) or at the top
     * level.
     */
    override fun requestSuccess(response: Any?) {
        activity?.runOnUiThread {
            if (response is Pair<*, *>) {
                if (response.first == "get_point") {
                    val result = JSONObject(response.second.toString())
                    var point = 0
                    var bonus = 0

                    if (result.has("summary")){
                        val summary = JSONObject(result.getString("summary"))
                        point = summary.getInt("point")
                        bonus = summary.getInt("bonus")
                    } else {
                        point = result.getInt("point")
                        bonus = result.getInt("bonus")
                    }

                    txt_total_point?.text = point.toString()
                    bonus_point?.text = Utils.setFormatRupiahWithoutRp(bonus)
                    // Below 10 the badges stay as getPerforma reset them (not reached). 10 to 19
                    // lights only the 10 badge, e.g. 15 gives setImagePoint(false), and 20 or more
                    // lights both.
                    if (point in 10..19) {
                        setImagePoint(false)
                    } else if (point >= 20) {
                        setImagePoint(true)
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged; the screen keeps its previous values.
     */
    override fun requestFailure(response: String?) {
        activity?.runOnUiThread {
            Debug.log("error Performa Fragmenr", "error: $response")
        }
    }

    override fun requestUpdate(response: Any?) {

    }

    override fun setupView() {

    }

    /**
     * Wires listeners, then sets today at midnight and loads its data before building the week
     * pages. The pages receive that same selected time.
     */
    private fun setView() {
        setHasOptionsMenu(true)
        toolbar?.inflateMenu(R.menu.menu_performa)
        toolbar?.setOnMenuItemClickListener(this)
        btn_next?.setOnClickListener(this)
        btn_prev?.setOnClickListener(this)
        btn_list_pesanan?.setOnClickListener(this)
        btn_ulasan?.setOnClickListener(this)

        adapter = FragmentAdapter(childFragmentManager, false)

        // Clearing the time makes these millis equal getNow(), so onCalendarSelected labels the
        // day "Hari Ini".
        calendarSelected.set(Calendar.HOUR_OF_DAY, 0)
        calendarSelected.set(Calendar.MINUTE, 0)
        calendarSelected.set(Calendar.SECOND, 0)
        calendarSelected.set(Calendar.MILLISECOND, 0)
        simpleCache.putLong(CalendarFragment.SELECTED_DATE, calendarSelected.timeInMillis)
        onCalendarSelected(calendarSelected.timeInMillis)

        // Builds 101 pages, one per week from 100 weeks back up to the current week, each starting
        // on a Sunday at midnight; the last page, index 100, is the current week.
        for (i in -100..0) {
            adapter?.addFragment(CalendarFragment.Instance(getAnotherWeek(i).timeInMillis, calendarSelected.timeInMillis), "")
        }

        pager_calendar?.adapter = adapter
        // Opens on the current week; offscreenPageLimit 1 keeps one neighbouring page on each side
        // alive.
        pager_calendar?.currentItem = (adapter?.getCount()!! - 1)
        pager_calendar?.offscreenPageLimit = 1
        pager_calendar?.addOnPageChangeListener(this)
    }

    /**
     * Builds the title, the range label and the start and end date strings for the week or month
     * at the given offset, then fetches that range.
     */
    private fun setRangeCalendar(position : Int) {
        var day = ""
        var tahunStartDate = ""
        var monthStartDate = 0
        var harianStartDate = ""

        var tahunEndDate = ""
        var monthEndDate = 0
        var harianEndDate = ""

        var rangeDate = ""
        var rangeCekDate = ""

        // Weekly: the start year and month come from the week's Sunday (getAnotherWeek) and the
        // end year and month from its Saturday (getpreviousweektoCal). A week spanning two months
        // therefore gets two different months.
        if (calendarType == CalendarType.mingguan) {
            val calContainer = getAnotherWeek(position)
            val calEndDate = getpreviousweektoCal(position)

            val tahun = calContainer.get(Calendar.YEAR).toString()
            val bulan = arrBulan?.get(calContainer.get(Calendar.MONTH))

            day = if (position == 0) " | Minggu Ini" else " | Mingguan"

            rangeDate = "$bulan $tahun"

            val startDate = getpreviousweek(position)
            val endDate = getpreviousweek(position)

            // Uses the first and seventh two-digit day strings, Sunday and Saturday, e.g. "28 -
            // 03" for a week crossing into a new month.
            rangeCekDate = "${startDate[0]} - ${endDate[6]}"

            tahunStartDate = tahun
            monthStartDate = calContainer.get(Calendar.MONTH) + 1
            harianStartDate = startDate[0]

            tahunEndDate = calEndDate.get(Calendar.YEAR).toString()
            monthEndDate = calEndDate.get(Calendar.MONTH) + 1
            harianEndDate = endDate[6]
        } else {
            val calContainer = getAnotherMonth(position)
            val tahun = calContainer.get(Calendar.YEAR).toString()

            val bulan = arrBulan?.get(calContainer.get(Calendar.MONTH))

            day = if (position == 0) " | Bulan Ini" else " | Bulanan"

            rangeDate = "$bulan $tahun"

            val endDate = calContainer.get(Calendar.DAY_OF_MONTH).toString()
            rangeCekDate = "1 - $endDate"

            tahunStartDate = tahun
            monthStartDate = calContainer.get(Calendar.MONTH) + 1
            harianStartDate = "1"

            tahunEndDate = tahun
            monthEndDate = calContainer.get(Calendar.MONTH) + 1
            harianEndDate = endDate
        }

        text_tanggal?.text = "$rangeCekDate $rangeDate"

        txt_title?.text = "${rangeDate}${day}"

        getPerforma(
            "${tahunStartDate}-${monthStartDate}-${harianStartDate}",
            "${tahunEndDate}-${monthEndDate}-${harianEndDate}"
        )
    }

    /**
     * Resets both badges to unreached and cancels any pending requests, so an answer for an
     * earlier period cannot overwrite this one. It then shows progress and requests both counts
     * and points; context!! requires the fragment to be attached.
     */
    private fun getPerforma(startDate : String, endDate : String) {
        Debug.log("startDate", startDate)
        Debug.log("endDate", endDate)

        point_10?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_belum_tercapai_10))
        point_20?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_belum_tercapai_20))

        getPerformaPresenter?.cancelRequest()
        presenterGetPoint?.cancelRequest()
        progress_bar.visible()

        getPerformaPresenter?.getPerforma(startDate, endDate)
        presenterGetPoint?.getPoint(startDate, endDate)
    }

    /**
     * Today at local midnight, the value compared against in onCalendarSelected.
     */
    private fun getNow() : Calendar {
        val calendar = Calendar.getInstance()

        calendar.setFirstDayOfWeek(Calendar.SUNDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar
    }

    /**
     * Sunday at midnight of the current week, shifted by num weeks; with Sunday as first day,
     * setting DAY_OF_WEEK moves back to this week's Sunday, and num = -1 gives last week's Sunday.
     */
    private fun getAnotherWeek(num : Int) : Calendar {
        val calendar = Calendar.getInstance()
        calendar.setFirstDayOfWeek(Calendar.SUNDAY)

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek())
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        calendar.add(Calendar.WEEK_OF_YEAR, num)

        return calendar
    }

    /**
     * Walks seven days from the offset week's Sunday, then steps back one, returning that week's
     * Saturday. Only its year and month are read, so the time of day is left as is.
     */
    private fun getpreviousweektoCal(previousWeek: Int): Calendar {
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) // set to Sunday of the current week

        cal.add(Calendar.DATE, previousWeek * 7)

        val df = SimpleDateFormat("dd", Locale.ENGLISH)
        val weekdays = ArrayList<String>()
        for (i in 0..6) {
            weekdays.add(df.format(cal.time))
            cal.add(Calendar.DATE, 1)
        }
        // the week's Saturday, the last day formatted above
        cal.add(Calendar.DATE, -1)
        return cal
    }

    /**
     * Returns seven two-digit day-of-month strings, Sunday through Saturday, for the week num
     * weeks from the current one.
     */
    private fun getpreviousweek(previousWeek: Int): ArrayList<String> {
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) // set to Sunday of the current week

        cal.add(Calendar.DATE, previousWeek * 7)

        val df = SimpleDateFormat("dd", Locale.ENGLISH)
        val weekdays = ArrayList<String>()
        for (i in 0..6) {
            weekdays.add(df.format(cal.time))
            cal.add(Calendar.DATE, 1)
        }
        return weekdays
    }

    /**
     * Midnight on the last day of the month num months away. The day is set after the month shift,
     * so a short target month still ends on its real last day.
     */
    private fun getAnotherMonth(num : Int) : Calendar {
        val calendar = Calendar.getInstance()
        calendar.setFirstDayOfWeek(Calendar.SUNDAY)

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        calendar.add(Calendar.MONTH, num)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

        return calendar
    }

    /**
     * Midnight num days from today; -1 gives yesterday for the "Kemarin" label.
     */
    private fun getAnotherDay(num : Int) : Calendar {
        val calendar = Calendar.getInstance()
        calendar.setFirstDayOfWeek(Calendar.SUNDAY)

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        calendar.add(Calendar.DAY_OF_MONTH, num)

        return calendar
    }

    /**
     * Wraps millis in a Sunday-first Calendar for reading its fields.
     */
    private fun getCalFromMillis(millis : Long) : Calendar {
        val calendar = Calendar.getInstance()
        calendar.setFirstDayOfWeek(Calendar.SUNDAY)

        calendar.timeInMillis = millis

        return calendar
    }

    /**
     * true lights both badges; false lights only the 10 badge and keeps 20 unreached.
     */
    private fun setImagePoint(isTwenty: Boolean) {
        if (isTwenty) {
            point_10?.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_point_10
                )
            )
            point_20?.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_point_20
                )
            )
        } else {
            point_10?.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_point_10
                )
            )
            point_20?.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_belum_tercapai_20
                )
            )
        }
    }

    /**
     * harian picks one day through the pager; setRangeCalendar reads mingguan as a week offset and
     * bulanan as a month offset.
     */
    enum class CalendarType {
        harian, mingguan, bulanan
    }
}
