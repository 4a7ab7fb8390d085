/*
 * Contract for fetching reasons by service name, returning success flag and text.
 */
package co.id.evdavel.dedriver.Modules.listreason

interface IListReasonInteractor {

    fun getListReason(serviceName: String): Pair<Boolean, String>

}
