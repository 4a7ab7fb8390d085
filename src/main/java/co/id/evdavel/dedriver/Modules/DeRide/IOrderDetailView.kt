/*
 * View callbacks with a parsed DataDetailOrder on success or message text on failure.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder

interface IOrderDetailView {
    fun getDetailOrderSuccess(data: DataDetailOrder)
    fun getDetailOrderFailed(message:String)
}
