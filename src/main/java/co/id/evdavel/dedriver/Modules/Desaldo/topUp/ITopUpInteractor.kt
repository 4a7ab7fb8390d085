/*
 * Declares the blocking top-up calls; each returns a success flag paired with either data or an
 * error message.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.topUp

interface ITopUpInteractor {

    fun loadBankNominal(): Pair<Boolean, String>
    fun createTopUp(idUser: String, bank: String, nominal: String): Pair<Boolean, String>
    fun confirmTopUp(idTopUp: String): Pair<Boolean, String>
    fun cancelTopUp(idUser: String, idTopUp: String): Pair<Boolean, String>
}
