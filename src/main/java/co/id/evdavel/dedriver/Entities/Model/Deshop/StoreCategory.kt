/*
 * Data class with one field, a name string.
 */
package co.id.evdavel.dedriver.Entities.Model.Deshop

data class StoreCategory(var name: String)
