/*
 * View callbacks that receive parsed order-detail data or a failure message from the request.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress

interface IOrderDetailView {
    fun getDetailOrderSuccessDeExpress(data: DataDetailOrderDeExpress)
    fun getDetailOrderFailedDeExpress(message: String)
}
