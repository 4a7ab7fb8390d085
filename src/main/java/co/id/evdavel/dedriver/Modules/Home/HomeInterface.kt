/*
 * View-facing actions that take no id; the update actions take the new value as a string.
 */
package co.id.evdavel.dedriver.Modules.Home

interface HomeInterface {

    fun getStatus()

    fun updateStatus(active: String)

    fun getUangTunai()

    fun updateUangTunai(uangTunai: String)

    fun getAutoBid()

    fun updateAutoBid(active: String)

}
