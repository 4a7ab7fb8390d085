/*
 * Presenter entry point that takes only dates; GetPerformaPresenter supplies the user id from
 * SessionData.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

interface GetPerformaInterface {

    fun getPerforma(
            startDate: String,
            endDate: String
    )


}
