/*
 * Declares the top-up actions a view triggers; results reach the view asynchronously instead of
 * being returned.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.topUp

interface ITopUpPresenter {

    fun loadBankNominal()
    fun createTopUp(bank: String, nominal: String)
    fun confirmTopUp(idTopUp: String)
    fun cancelTopUp(idTopUp: String)
}
