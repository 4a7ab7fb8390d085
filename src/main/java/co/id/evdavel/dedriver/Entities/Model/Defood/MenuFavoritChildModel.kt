/*
 * Data class of three strings; MenuFavoritParentModel nests a list of these as its menu.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood

data class MenuFavoritChildModel(var imageUrl: String, var nama: String, var harga: String)
