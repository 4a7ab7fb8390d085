/*
 * Entry that requests the details of one transaction by its id.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderDetail {
    fun detailOrder(idTransaksi: String)
}
