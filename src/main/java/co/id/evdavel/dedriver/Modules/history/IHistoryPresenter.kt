/*
 * Contract for a presenter that starts the in-progress history request.
 */
package co.id.evdavel.dedriver.Modules.history

interface IHistoryPresenter {

    fun requestHistoryOnProgress()

}
