/*
 * Data class of a name and a logo url, compared by value.
 */
package co.id.evdavel.dedriver.Entities.Model.Deshop

data class Store(var name: String, var logoUrl: String)
