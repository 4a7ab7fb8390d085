package co.id.evdavel.dedriver.Views.Fragments.Calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.CalendarModel
import co.id.evdavel.dedriver.Modules.OnCalendarSelectedListener
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SimpleCache
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.Calendar.CalendarViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One page of the Performa day pager: the seven days from the given Sunday midnight. A tap on a
 * day up to today goes to the parent PerformaFragment and is stored under SELECTED_DATE, which
 * every page re-reads in setView.
 */
class CalendarFragment : Fragment(), OnCalendarSelectedListener {

    private val simpleCache by lazy { SimpleCache(context) }
    private val days = ArrayList<CalendarModel>()
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Days are stepped with Calendar.add so each stays at local midnight across DST changes,
        // matching the midnight values PerformaFragment compares with.
        val day = Calendar.getInstance()
        day.timeInMillis = arguments?.getLong(FIRST_DAY_OF_WEEK) ?: 0L
        val dayName = SimpleDateFormat("EEE", Locale("in", "ID"))
        days.clear()
        for (i in 0..6) {
            days.add(CalendarModel(dayName.format(day.time), day.timeInMillis))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        list = view.findViewById(R.id.list_calendar)
        list?.layoutManager = GridLayoutManager(context, 7)
        setView()
    }

    /**
     * Redraws the week with the selected date from SimpleCache; does nothing before the view
     * exists, since onViewCreated draws it then.
     */
    fun setView() {
        val list = list ?: return
        val selected = simpleCache.getLong(SELECTED_DATE, arguments?.getLong(SELECTED_ON_CREATE) ?: 0L)
        val now = Calendar.getInstance()
        now.set(Calendar.HOUR_OF_DAY, 0)
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        now.set(Calendar.MILLISECOND, 0)
        // Days before the month of the week's Saturday are the faded ones.
        val firstDateInMonth = Calendar.getInstance()
        firstDateInMonth.timeInMillis = days.last().millisDate
        firstDateInMonth.set(Calendar.DAY_OF_MONTH, 1)
        val parentListener = parentFragment as? OnCalendarSelectedListener ?: this

        list.adapter = object : Adapter<CalendarModel, CalendarViewHolder>(
            R.layout.item_calendar, CalendarViewHolder::class.java, CalendarModel::class.java, days
        ) {
            override fun bindView(holder: CalendarViewHolder, model: CalendarModel, position: Int) {
                holder.onBind(model, selected, now.timeInMillis, firstDateInMonth.timeInMillis, parentListener, this@CalendarFragment)
            }
        }
    }

    override fun onCalendarSelected(dateInMillis: Long) {
        simpleCache.putLong(SELECTED_DATE, dateInMillis)
        setView()
    }

    companion object {
        const val SELECTED_DATE = "calendar_selected_date"
        private const val FIRST_DAY_OF_WEEK = "first_day_of_week"
        private const val SELECTED_ON_CREATE = "selected_date"

        fun Instance(millisFirstDayOfWeek: Long, millisSelectedDate: Long): CalendarFragment {
            val fragment = CalendarFragment()
            val bundle = Bundle()
            bundle.putLong(FIRST_DAY_OF_WEEK, millisFirstDayOfWeek)
            bundle.putLong(SELECTED_ON_CREATE, millisSelectedDate)
            fragment.arguments = bundle
            return fragment
        }
    }
}
