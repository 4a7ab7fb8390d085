/*
 * Promo entry keyed by the JSON "_id" field, holding a code, type, description and a nested Price.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Promo(
    @SerializedName("_id")
    @Expose
    var id: String?,
    @SerializedName("kode")
    @Expose
    var kode: String?,
    @SerializedName("type")
    @Expose
    var type: String?,
    @SerializedName("description")
    @Expose
    var description: String?,
    @SerializedName("price")
    @Expose
    var price: Price
)
