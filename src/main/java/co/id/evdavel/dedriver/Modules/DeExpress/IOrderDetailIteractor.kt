/*
 * Interactor contract that fetches a transaction's details by its id.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderDetailIteractor {
    fun detailOrder(idTransaksi: String)
}
