/*
 * Declares one entry point that reports a driver's coordinates as strings.
 */
package co.id.evdavel.dedriver.Modules.updatelocation

interface IUpdateLocationPresenter {
    fun updateLocation(idDriver: String, lat: String, lon: String)
}
