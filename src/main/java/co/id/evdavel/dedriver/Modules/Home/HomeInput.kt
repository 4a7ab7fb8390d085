/*
 * Requests the interactor performs for a given id; the update calls send their fields as a form
 * body.
 */
package co.id.evdavel.dedriver.Modules.Home

import okhttp3.FormBody

interface HomeInput {

    fun getStatus(id:String)

    fun updateStatus(id:String, request: FormBody)

    fun getUangTunai(id:String)

    fun updateUangTunai(id:String, request: FormBody)

    fun getAutoBid(id:String)

    fun updateAutoBid(id:String, request: FormBody)

}
