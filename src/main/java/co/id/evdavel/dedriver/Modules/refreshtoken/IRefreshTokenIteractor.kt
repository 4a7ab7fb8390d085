/*
 * Declares a form-posting call that returns a flag with text.
 */
package co.id.evdavel.dedriver.Modules.refreshtoken

import okhttp3.FormBody

interface IRefreshTokenIteractor {
    fun refreshToken(body: FormBody) : Pair<Boolean, String>
}
