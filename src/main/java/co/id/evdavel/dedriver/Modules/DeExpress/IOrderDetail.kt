/*
 * Requests the details of a single DeExpress transaction by its id.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderDetail {
    fun detailOrder(idTransaksi: String)
}
