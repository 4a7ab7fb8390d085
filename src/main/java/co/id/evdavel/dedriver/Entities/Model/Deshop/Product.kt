/*
 * Data class of a name and an image url, compared by value.
 */
package co.id.evdavel.dedriver.Entities.Model.Deshop

data class Product(var name: String, var imageUrl: String)
