/*
 * Data class of two strings, nama and imageUrl, compared by value.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood

data class KategoriModel(var nama: String, var imageUrl: String)
