/*
 * Data class of three strings; equals, hashCode and copy use all three fields.
 */
package co.id.evdavel.dedriver.Entities.Model

data class AkunBankModel(var namaAkun: String, var namaBank: String, var noRekening: String)
