/*
 * Receives the parsed counts, with 0 for any missing key, or a failure message.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

interface GetPerformaView {

    fun getPerformaSuccess(
            total: Int,
            complete: Int,
            cancel: Int,
            skip: Int
    )

    fun getPerformaFailed(
            message: String
    )

}
