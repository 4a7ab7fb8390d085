/*
 * Interactor contract that fetches a driver's finished-order details by page.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IDetailFinishIteractor {
    fun requestInput(idDriver: String, page: Int)
}
