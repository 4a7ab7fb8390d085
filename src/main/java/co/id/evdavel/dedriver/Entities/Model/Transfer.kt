/*
 * Pairs a name with a tipe string, both read from JSON.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.SerializedName

data class Transfer(
    @SerializedName("name")
    var name: String,
    @SerializedName("tipe")
    var tipe: String
)
