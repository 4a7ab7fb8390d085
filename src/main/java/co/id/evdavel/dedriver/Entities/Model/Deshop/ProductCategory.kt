/*
 * Data class of a name and an image url; it has the same shape as Product but is a distinct type.
 */
package co.id.evdavel.dedriver.Entities.Model.Deshop

data class ProductCategory(var name: String, var imageUrl: String)
