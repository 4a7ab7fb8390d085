/*
 * Draws one calendar day cell: onBind shows the model's name and day number, styles the date by
 * comparing its timestamp with the selected, current and month-start instants, and attaches a tap
 * handler that reports only days up to millisNowDate to both listeners.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Calendar

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.CalendarModel
import co.id.evdavel.dedriver.Modules.OnCalendarSelectedListener
import co.id.evdavel.dedriver.R

import java.util.Calendar

class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind(
        model: CalendarModel,
        millisSelectedDate: Long,
        millisNowDate: Long,
        millisFirstDateInMonth: Long,
        listener: OnCalendarSelectedListener,
        originListener: OnCalendarSelectedListener
    ){
        // Used only to read the day of month, in the device's default time zone.
        val calDate = Calendar.getInstance()
        calDate.timeInMillis = model.millisDate
        itemView?.findViewById<TextView>(R.id.txt_hari)?.setText(model.name)
        itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setText("" + calDate.get(Calendar.DAY_OF_MONTH))
        if(model.millisDate <= millisNowDate){
            // Needs an exact millisecond match with millisSelectedDate.
            if(calDate.timeInMillis == millisSelectedDate){
                itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setTextColor(Color.parseColor("#FFFFFF"))
                itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setBackgroundResource(R.drawable.view_circle_calendar_selected)
            }else{
                // The cutoff is one day before the month start: with start T, a day at T minus
                // 86400000 keeps the normal style, and earlier days are faded.
                if(model.millisDate < (millisFirstDateInMonth - 86400000)){
                    itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setTextColor(Color.parseColor("#40000000"))
                    itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setBackgroundResource(R.drawable.view_circle_calendar_non_selected)
                }else{
                    itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setTextColor(Color.parseColor("#d9000000"))
                    itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setBackgroundResource(R.drawable.view_circle_calendar_non_selected)
                }
            }
        }else{
            // Days after millisNowDate always get the faded style, even if they equal
            // millisSelectedDate.
            itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setTextColor(Color.parseColor("#40000000"))
            itemView?.findViewById<TextView>(R.id.txt_tanggal)?.setBackgroundResource(R.drawable.view_circle_calendar_non_selected)
        }
        // Reset on each bind so a recycled cell never keeps the previous model's handler.
        itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // listener is called before originListener, both with the same timestamp.
                if(model.millisDate <= millisNowDate){
                    listener.onCalendarSelected(model.millisDate)
                    originListener.onCalendarSelected(model.millisDate)
                }
            }
        })
    }
}
