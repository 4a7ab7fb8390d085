/*
 * Contract for starting a points request over a date range.
 */
package co.id.evdavel.dedriver.Modules.getpoint

interface IGetPointPresenter {
    fun getPoint(startDate: String, endDate: String)
}
