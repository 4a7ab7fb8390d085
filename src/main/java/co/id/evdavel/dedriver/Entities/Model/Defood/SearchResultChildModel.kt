/*
 * Data class of three strings; SearchResultParentModel holds a list of these as items.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood

data class SearchResultChildModel(var nama: String, var alamat: String, var jarak: String)
