/*
 * View callbacks that receive parsed finished-order data or a failure message.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailFinishDeExpress

interface IDetailFinishView {
    fun requestFinishSuccess(data: DataDetailFinishDeExpress)
    fun requestFinishFailed(message: String)
}
