/*
 * Data-layer counterpart that takes the same driver, vehicle and page arguments as IDetailFinish.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IDetailFinishIteractor {
    fun requestInput(idDriver: String, vehicle:String, page: Int)
}
