/*
 * Starts a transaction check; results are reported elsewhere, not returned.
 */
package co.id.evdavel.dedriver.Modules.checktransaction

interface ICheckTransactionPresenter {
    fun check(service: String, id: String)
}
