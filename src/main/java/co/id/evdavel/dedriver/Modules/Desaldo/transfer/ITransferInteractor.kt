/*
 * Declares blocking form-body calls that return a success flag with a message string.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transfer

import kotlin.Pair

import okhttp3.FormBody

interface ITransferInteractor {
    fun transferSaldo(request: FormBody): Pair<Boolean, String>
    fun checkPhoneNumber(request: FormBody): Pair<Boolean, String>
}
