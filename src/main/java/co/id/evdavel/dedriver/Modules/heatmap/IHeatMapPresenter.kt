/*
 * Contract for starting heat map loading for the current session.
 */
package co.id.evdavel.dedriver.Modules.heatmap

interface IHeatMapPresenter {
    fun getHeatMap()
}
