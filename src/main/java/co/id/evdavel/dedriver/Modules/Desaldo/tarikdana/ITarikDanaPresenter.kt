/*
 * Presenter entry points: request a withdrawal, query in-progress withdrawals, fetch one by id.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.tarikdana

interface ITarikDanaPresenter {
    fun requestWithdraw(nama: String, no_rekening: String, bank: String, nominal: String)
    fun withDrawOnProgress()
    fun withDrawDetail(idWithdraw: String)
}
