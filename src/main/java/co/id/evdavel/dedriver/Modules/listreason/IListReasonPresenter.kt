/*
 * Contract for a presenter that loads reasons for a service name.
 */
package co.id.evdavel.dedriver.Modules.listreason

interface IListReasonPresenter {

    fun getListReason(serviceName: String)

}
