/*
 * Withdrawal calls that each send a form body and return a success flag with a string.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.tarikdana

import okhttp3.FormBody

interface ITarikDanaInteractor {
    fun requestWithdraw(request: FormBody): Pair<Boolean, String>
    fun withDrawOnProgress(request: FormBody): Pair<Boolean, String>
    fun withDrawDetail(request: FormBody): Pair<Boolean, String>
}
