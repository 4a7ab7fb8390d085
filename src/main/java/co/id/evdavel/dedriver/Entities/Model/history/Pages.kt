/*
 * Holds the next, previous and last page numbers read from JSON; any of them may be null.
 */
package co.id.evdavel.dedriver.Entities.Model.history

import com.google.gson.annotations.SerializedName

data class Pages (
    @SerializedName("next") var next : Int?,
    @SerializedName("previous") var previous : Int?,
    @SerializedName("last") var last : Int?
)
