/*
 * Declares the PIN operations: each takes a form body and returns a flag for success paired with
 * either the response body or an error message.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin

import kotlin.Pair

import okhttp3.FormBody

interface ISettingPinInteractor{
    fun checkPin(reqest: FormBody):Pair<Boolean, String>
    fun createPin(reqest: FormBody):Pair<Boolean, String>
    fun comparePin(reqest: FormBody):Pair<Boolean, String>
    fun updatePin(reqest: FormBody):Pair<Boolean, String>
    fun forgetPin(reqest: FormBody):Pair<Boolean, String>
    fun forgetPinConfirm(reqest: FormBody):Pair<Boolean, String>
    fun forgetPinUpdate(reqest: FormBody):Pair<Boolean, String>
}
