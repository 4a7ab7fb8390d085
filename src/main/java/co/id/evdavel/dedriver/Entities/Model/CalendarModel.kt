package co.id.evdavel.dedriver.Entities.Model

/**
 * One day cell of the calendar: weekday label and the day as epoch milliseconds.
 */
data class CalendarModel(var name: String, var millisDate: Long)
