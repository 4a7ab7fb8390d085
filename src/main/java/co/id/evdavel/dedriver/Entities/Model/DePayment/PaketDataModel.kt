/*
 * Data class of two strings; equality, hashCode and copy cover both fields.
 */
package co.id.evdavel.dedriver.Entities.Model.DePayment

data class PaketDataModel(var paket: String, var harga: String)
