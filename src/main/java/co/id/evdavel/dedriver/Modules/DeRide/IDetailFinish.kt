/*
 * Entry that requests finish details for a driver and vehicle, one page at a time.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IDetailFinish {
    fun requestInput(idDriver: String, vehicle:String, page:Int)
}
