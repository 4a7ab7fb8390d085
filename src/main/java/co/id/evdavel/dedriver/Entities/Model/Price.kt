/*
 * Discount and final price read from JSON; with every parameter defaulted, absent fields stay 0.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("discount")
    @Expose
    var discount : Int = 0,
    @SerializedName("finalPrice")
    @Expose
    var finalPrice : Int = 0
)
