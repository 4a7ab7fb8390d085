/*
 * Callback pair that reports a finished request's success or failure message.
 */
package co.id.evdavel.dedriver.Supports.Base

interface BaseInteractor {

    fun requestSuccess(message: String)

    fun requestFailure(message: String)

}
