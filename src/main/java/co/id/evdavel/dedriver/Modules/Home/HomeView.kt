/*
 * Callbacks the home presenter drives with results of status, auto-bid and uang tunai requests.
 * Every failure except updateAutoBidFailure carries a message.
 */
package co.id.evdavel.dedriver.Modules.Home

interface HomeView {
    fun getStatusSuccess(active: Boolean)
    fun getStatusFailure(message : String)
    fun getAutoBidSuccess(active: Boolean)
    fun updateStatusSuccess()
    fun updateStatusFailure(message: String)
    fun updateAutoBidSuccess()
    fun updateAutoBidFailure()
    fun getUangTunaiSuccess(uangTunai: Int)
    fun getUangTunaiFailure(message : String)
    fun updateUangTunaiSuccess()
    fun updateUangTunaiFailure(message: String)

}
