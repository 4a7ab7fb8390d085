/*
 * Contract for requesting getPerforma data for a user id and a date range.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

interface GetPerformaInput {

    fun getPerforma(idUser: String, startDate: String, endDate: String)

}
