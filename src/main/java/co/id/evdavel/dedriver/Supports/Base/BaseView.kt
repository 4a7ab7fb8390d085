/*
 * View contract: toggle a loading indicator and show request outcome messages.
 */
package co.id.evdavel.dedriver.Supports.Base

interface BaseView {

    fun showLoading()
    fun dismiiLoading()
    fun requestSuccess(message: String)
    fun requestFailure(message: String)
}
