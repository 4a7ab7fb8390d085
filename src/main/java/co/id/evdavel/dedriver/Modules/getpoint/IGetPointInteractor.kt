/*
 * Contract for a blocking points request that returns a success flag and a body or message.
 */
package co.id.evdavel.dedriver.Modules.getpoint

interface IGetPointInteractor {
    fun getPoint(idDriver: String, startDate: String, endDate: String): Pair<Boolean, String>
}
