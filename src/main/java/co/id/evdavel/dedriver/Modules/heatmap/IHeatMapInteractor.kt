/*
 * Contract for a blocking heat map request that returns a success flag and a body or message.
 */
package co.id.evdavel.dedriver.Modules.heatmap

interface IHeatMapInteractor {
    fun getheatMap(id: String): Pair<Boolean, String>

}
