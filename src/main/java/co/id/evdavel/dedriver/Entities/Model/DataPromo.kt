/*
 * Holds a nullable active flag and a nullable nested Promo object, both read by Gson.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataPromo(
    @SerializedName("active")
    @Expose
    var active: Boolean?,
    @SerializedName("promo")
    @Expose
    var promo: Promo?
)
