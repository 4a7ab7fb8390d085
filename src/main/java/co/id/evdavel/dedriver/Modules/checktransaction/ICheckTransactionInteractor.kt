/*
 * One synchronous transaction lookup, returning success with either the body or an error message.
 */
package co.id.evdavel.dedriver.Modules.checktransaction

import kotlin.Pair

interface ICheckTransactionInteractor {
    fun check(service: String, id: String):Pair<Boolean, String>
}
