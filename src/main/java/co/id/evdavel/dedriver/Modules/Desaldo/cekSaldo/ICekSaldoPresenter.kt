/*
 * Contract for starting a balance check whose result arrives as view state.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.cekSaldo

interface ICekSaldoPresenter{
    fun cekSaldo()
}
