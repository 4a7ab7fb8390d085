/*
 * View callbacks that receive a parsed DataDetailFinishDeRide on success or an error message on
 * failure.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailFinishDeRide

interface IDetailFinishView {
    fun requestFinishSuccess(data: DataDetailFinishDeRide)
    fun requestFinishFailed(message:String)
}
