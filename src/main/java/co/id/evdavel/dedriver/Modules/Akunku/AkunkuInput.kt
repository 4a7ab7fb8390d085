/*
 * Declares the request that loads detail data; the presenter passes its session user id as
 * idTransaksi.
 */
package co.id.evdavel.dedriver.Modules.Akunku

interface AkunkuInput {
    fun getDetailMitra(idTransaksi : String)
}
