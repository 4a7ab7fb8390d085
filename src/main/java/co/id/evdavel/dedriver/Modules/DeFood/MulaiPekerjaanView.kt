/*
 * Receives a parsed user object for the detail lookup, imported under the alias
 * UserDetailTransaksi, and plain strings for the cancel outcomes.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import co.id.evdavel.dedriver.Entities.Model.Defood.New.User as UserDetailTransaksi

interface MulaiPekerjaanView {
    fun getUserDetailTransaksiSuccess(objects: UserDetailTransaksi)
    fun getUserDetailTransaksiFailure(message: String)
    fun cancelOrderSuccess(message: String)
    fun cancelOrderFailure(message: String)
}
