/*
 * Contract for a blocking balance lookup that returns a success flag and text.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.cekSaldo

interface ICekSaldoInteractor{
    fun cekSaldo(idUser : String) : Pair<Boolean, String>
}
