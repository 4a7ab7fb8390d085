/*
 * Data-layer detail request that takes the raw transaction id instead of a form body.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderDetailIteractor {
    fun detailOrder(idTransaksi: String)
}
